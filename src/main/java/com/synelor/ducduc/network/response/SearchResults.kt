/*
 * Decodes search items by their kind label and splits a response's list into users and posts.
 * searchResultFactory maps update to PostSearchResultItem and user to UserSearchResultItem, and
 * maps any other label to one shared UnknownSearchResultModel. The helpers keep only matching
 * subtypes with a non-null payload and return empty lists when list is null.
 */
@file:JvmName("SearchResponseKt")

package com.synelor.ducduc.network.response

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel

val searchResultFactory: PolymorphicJsonAdapterFactory<SearchResultItem> =
    PolymorphicJsonAdapterFactory.of(SearchResultItem::class.java, "kind")
        .withSubtype(PostSearchResultItem::class.java, "update")
        .withSubtype(UserSearchResultItem::class.java, "user")
        .withDefaultValue(UnknownSearchResultModel())

fun SearchResponse.getUsers(): List<UserModel> {
    return this.list?.mapNotNull { (it as? UserSearchResultItem)?.user } ?: emptyList()
}

fun SearchResponse.getPosts(): List<PostModel> {
    return this.list?.mapNotNull { (it as? PostSearchResultItem)?.post } ?: emptyList()
}

/**
 * Property forms of getUsers and getPosts, under the names the search screen imports.
 */
val SearchResponse.users: List<UserModel>
    /**
     * These JvmNames keep the getters from compiling to getUsers and getPosts, which would clash
     * with the functions above.
     */
    @JvmName("usersOf") get() = getUsers()

val SearchResponse.posts: List<PostModel>
    @JvmName("postsOf") get() = getPosts()
