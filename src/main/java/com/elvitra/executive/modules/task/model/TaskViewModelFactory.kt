/*
 * Creates TaskViewModel instances for ViewModelProvider, passing TaskRepository.instance to each
 * one.
 */
package com.elvitra.executive.modules.task.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

//通过View ModelProvider.Factory 创建TaskViewModel
// ? extends ViewModel 说明：modelClass是ViewModel的子类(TaskViewModel是ViewModel的子类)
class TaskViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so asking for ViewModel::class.java returns a
        // TaskViewModel as well; the cast to T is unchecked.
        return if (modelClass.isAssignableFrom(TaskViewModel::class.java)) {
            //通过TaskRepository单例创建TaskViewModel
            TaskViewModel(TaskRepository.instance) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
