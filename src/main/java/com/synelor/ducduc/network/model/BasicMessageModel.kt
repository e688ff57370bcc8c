/*
 * Sealed base for message models; getUpdate is a function property that returns an optional
 * PostModel.
 */
package com.synelor.ducduc.network.model

sealed class BasicMessageModel {
  abstract val type: String
  abstract val id: String
  abstract val read: Boolean
  abstract val cursor: Long
  abstract val timestamp: Long
  abstract val catalogue: String
  abstract val sender: UserModel?
  abstract val getUpdate: () -> PostModel?
}
