package com.synelor.ducduc.ui.screens.login

import androidx.lifecycle.ViewModel
import com.synelor.ducduc.repository.UsersRepository
import javax.inject.Inject

// ==================== 登录 ViewModel ====================
class LoginViewModel @Inject constructor(
    val usersApi: UsersRepository
) : ViewModel()
