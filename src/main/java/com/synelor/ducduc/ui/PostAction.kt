/*
 * Enumerates the post, draft, fork, collect and playground actions.
 */
package com.synelor.ducduc.ui

enum class PostAction {
    DELETE_POST,
    DELETE_DRAFT,
    UPDATE_DRAFT,
    CREATE_DRAFT,
    CREATE_POST,
    CREATE_FORK,
    TOGGLE_COLLECT,
    DELETE_PLAYGROUND
}
