/*
 * Declares an empty marker interface; implementers share a type but no members.
 */
package com.synelor.ducduc.network.response

interface PostsRecommendContent
