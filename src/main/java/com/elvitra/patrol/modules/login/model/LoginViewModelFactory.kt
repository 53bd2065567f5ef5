/*
 * Builds LoginViewModel instances for ViewModelProvider, each with a new LoginRepository, and
 * rejects every other requested class.
 */
package com.elvitra.patrol.modules.login.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.elvitra.executive.modules.login.model.LoginRepository
import com.elvitra.executive.modules.login.model.LoginViewModel

class LoginViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of LoginViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(

                loginRepository = LoginRepository()
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
