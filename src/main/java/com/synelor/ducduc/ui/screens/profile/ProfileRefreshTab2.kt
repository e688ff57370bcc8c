/*
 * Refreshes one profile tab picked by index: it raises that tab's fetching flag on the model,
 * awaits the model's forced reload, then lowers the flag whether the load succeeds or throws.
 */
package com.synelor.ducduc.ui.screens.profile

class ProfileRefreshTab2(private val index: Int,
                         private val model:ProfileViewModel,
                         private val userId:String
) {

    suspend fun run(){
        try {
            // Index 0 to 3 selects post news, posts, comments or collects; any other index does
            // nothing here or in the finally block.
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
                    model.isFetchingCollects = true
                    // Collects reload without userId, unlike the other three tabs.
                    model.getCollects(true)
                }

            }
        }catch(e:Exception){
            // a failed refresh is ignored; the loading flag is cleared below
        }
        finally {
            // This runs after success or any caught exception, so the flag raised above is
            // cleared.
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
