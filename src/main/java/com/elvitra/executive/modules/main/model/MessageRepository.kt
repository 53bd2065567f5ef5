/*
 * Runs the message API calls for the unread count, the message list and marking a message as read.
 * Each call is an Rx chain scheduled by RxUtil, subscribed with a CommonSubscriber and registered
 * through addSubscribe. Results reach callers only through the MutableLiveData they pass in, and
 * failures post null. postValue lets delivery happen from any thread.
 */
package com.elvitra.executive.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.MessageVO
import com.elvitra.executive.http.HttpResponseFunc

class MessageRepository : BaseRepository() {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create one
         * shared instance and one shared count-subscription field.
         */
        val instance: MessageRepository by lazy { MessageRepository() }
    }

    /**
     * Holds the latest count subscription so that the next getUnreadMessageCount call can dispose
     * it. It is public, so other code can also read or replace it.
     */
    var getUnreadMessageCountSubscribeWith: CommonSubscriber<*>? = null

    private val mService: ApiService = create(ApiService::class.java)

    fun getUnreadMessageCount(unReadMessageCountLiveData: MutableLiveData<Int?>) {
        // Cancel a pending count request before starting a new one
        getUnreadMessageCountSubscribeWith?.dispose()

        val subscribeWith = mService.messageCount("0")
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<Int?>() {
                    override fun onSuccess(response: Int?) {
                        unReadMessageCountLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Posting null on failure still gives observers a value. A successful body
                        // can also be null, since the type is Int?.
                        unReadMessageCountLiveData.postValue(null)
                    }
                })
        getUnreadMessageCountSubscribeWith = subscribeWith
        addSubscribe(subscribeWith)
    }

    fun messageList(messageListParam: MessageListParam, messageListLiveData: MutableLiveData<MessageVO?>) {
        // Unlike the count request, earlier list requests are not disposed. Overlapping calls each
        // post to the LiveData, and the last one to finish leaves its value.
        val subscribeWith = mService.messageList(messageListParam)
                .compose(RxUtil.rxSchedulerHelper())
                .map(ServerResponseFunc())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<MessageVO?>() {
                    override fun onSuccess(response: MessageVO?) {
                        messageListLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        messageListLiveData.postValue(null)
                    }
                })
        addSubscribe(subscribeWith)
    }

    fun updateMessageStateToRead(primaryKey: String, updateMessageStateToReadLiveData: MutableLiveData<BaseResponse<Any>?>) {
        // This chain has no ServerResponseFunc mapping, so the whole BaseResponse is posted. The
        // body sets readState to 1 for the given primaryKey.
        val subscribeWith = mService.updateUserMessage(mapOf("primaryKey" to primaryKey, "readState" to 1))
                .compose(RxUtil.rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>?>() {
                    override fun onSuccess(response: BaseResponse<Any>?) {
                        updateMessageStateToReadLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        updateMessageStateToReadLiveData.postValue(null)
                    }
                })
        addSubscribe(subscribeWith)
    }

}
