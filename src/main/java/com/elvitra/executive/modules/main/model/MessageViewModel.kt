/*
 * Holds three public LiveData fields for message results and passes each one to MessageRepository,
 * which posts the response, or null on error. When MessageViewModelFactory builds it, the
 * repository is the shared singleton. A count request from any instance then disposes a count
 * request still pending from another.
 */
package com.elvitra.executive.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.MessageVO

class MessageViewModel(private val mainRepository: MessageRepository) : BaseViewModel<MessageRepository>() {

    val getUnReadMessageCountLiveData: MutableLiveData<Int?> = MutableLiveData()
    val messageListLiveData: MutableLiveData<MessageVO?> = MutableLiveData()
    val updateMessageStateToReadLiveData: MutableLiveData<BaseResponse<Any>?> = MutableLiveData()

    fun getUnreadMessageCount() {
        mainRepository.getUnreadMessageCount(getUnReadMessageCountLiveData)
    }

    fun messageList(messageListParam: MessageListParam) {
        mainRepository.messageList(messageListParam, messageListLiveData)
    }

    fun updateMessageStateToRead(primaryKey: String) {
        mainRepository.updateMessageStateToRead(primaryKey, updateMessageStateToReadLiveData)
    }

}
