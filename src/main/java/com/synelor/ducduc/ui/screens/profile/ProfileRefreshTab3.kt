/*
 * Reloads the profile tab at the given index, setting its fetching flag on the model before the
 * forced fetch and clearing it afterwards, with any exception swallowed.
 */
package com.synelor.ducduc.ui.screens.profile

class ProfileRefreshTab3(private val index: Int,
                         private val model:ProfileViewModel,
                         private val userId:String
) {

    suspend fun run(){
       try {
           // Each branch sets the flag before the suspending call, so the flag is true while the
           // fetch is pending; indexes outside 0 to 3 match nothing.
           when(index){
               0 ->{
                   model.isFetchingPostNews = true
                   model.getPostNews(userId,true)
               }
               1 ->{
                   model.isFetchingPosts = true
                   model.getPosts(userId,true)
               }
               2 ->{
                   model.isFetchingComments = true
                   model.getComments(userId,true)
               }
               3 ->{
                   // The collects fetch takes only the force argument, not userId.
                   model.isFetchingCollects = true
                   model.getCollects(true)
               }

           }
       }catch(e:Exception){
           // a failed refresh is ignored; the loading flag is cleared below
       }
       finally {
           // The branches mirror the ones above, so each index resets only the flag it set.
           when(index){
               0->{
                   model.isFetchingPostNews = false
               }
               1 ->{
                   model.isFetchingPosts = false

               }
               2 ->{
                   model.isFetchingComments = false
               }
               3 ->{
                   model.isFetchingCollects = false
               }

           }
       }
    }

}
