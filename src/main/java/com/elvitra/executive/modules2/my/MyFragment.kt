/*
 * Shows the signed-in user's profile page: avatar, comment and reward counts, a reward QR code,
 * service-evaluation tags, monthly incentive income and the received-order count. initView creates
 * the user view model, wires listeners, registers the observers in subscribe() and then starts an
 * auto refresh, whose listener asks four view models for data. Each observer in subscribe()
 * renders one of those results. currentUserInfo is set by the user observer and read by onStart
 * and by the empty-response branch. Saving the QR code goes from the save button through
 * checkFilePermissions to saveBitmapToGallery.
 */
package com.elvitra.executive.modules2.my

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.bertsir.zbar.utils.QRUtils
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.ToastUtils
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.OrderReceivingCountVo
import com.elvitra.executive.data.bean.SearchExcitationByUserVo
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.data.bean.user.UserTagListVo
import com.elvitra.executive.data.bean.user.UserVO
import com.elvitra.executive.event.ReducedFlowMenuEvent
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.me.model.UserViewModel
import com.elvitra.executive.modules.me.model.UserViewModelFactory
import com.elvitra.executive.modules.me.ui.MyIncomeActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules2.model.HomeSvcViewModel
import com.elvitra.executive.modules2.model.HomeSvcViewModelFactory
import com.elvitra.executive.modules2.task.NewTaskRecodeActivity
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.elvitra.executive.util.ImageBase64Utils
import com.elvitra.executive.util.LoginUtils
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.CustomPopWindow
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_my.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import java.text.SimpleDateFormat
import java.util.Date

class MyFragment : BaseFragment() {
    companion object {
        fun getInstance(): MyFragment {
            return MyFragment()
        }
    }

    /**
     * Last successfully loaded user; stays null until the first successful user response, and a
     * later null response keeps the old value.
     */
    var currentUserInfo: UserVO? = null
    private lateinit var mUserViewModel: UserViewModel
    /**
     * Built on the first tap of the more-menu button and reused on later taps.
     */
    var moreMenuPopWindow: CustomPopWindow? = null
    /**
     * Formats the current moment as four-digit year, dash, two-digit month; that month string is
     * sent with every incentive request.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM")
    /**
     * Lazy, so this view model is first created when the refresh listener runs, not when the
     * fragment is built.
     */
    private val mNewTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory()).get(NewTaskViewModel::class.java)
    }
    private val mHomeSvcViewModel by lazy {
        ViewModelProviders.of(this, HomeSvcViewModelFactory()).get(HomeSvcViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before subscribe() and the first refresh use it, since a lateinit
        // property read earlier throws.
        mUserViewModel =
            ViewModelProviders.of(this, UserViewModelFactory()).get(UserViewModel::class.java)
        smartRefreshLayout.setEnableLoadMore(false)
        initListener()
        subscribe()
        // The refresh listener and the observers are already in place here, so the automatic
        // refresh both starts the loads and has its results rendered.
        smartRefreshLayout.autoRefresh()
    }

    override fun toTraceVisitEvent(visitDurationTime: Long) {
        super.toTraceVisitEvent(visitDurationTime)
        EventTrackingManager.pageVisitEvent("id_my", "我的", visitDurationTime)
    }

    override fun onStart() {
        super.onStart()
        val userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        // Reloads the avatar only when the cached user info and the loaded user both have an
        // avatar and they differ; before the first successful load currentUserInfo is null, so
        // nothing happens.
        if (userInfo?.avatar != null && currentUserInfo?.avatarUrl != null && currentUserInfo?.avatarUrl != userInfo.avatar) {
            //加载头像
            ImageLoader.loadImage(iv_avatar,userInfo.avatar)
        }
    }

    private fun initListener() {
        // Every scroll step posts a new event on the default EventBus, so one fling can post many
        // events.
        sv_content.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            EventBus.getDefault().post(ReducedFlowMenuEvent())
        }
        // Each pull or auto refresh fires all four requests together; only the user observer ends
        // the refresh animation.
        smartRefreshLayout.setOnRefreshListener {
            mUserViewModel.user()
            mUserViewModel.userTagList()
            mHomeSvcViewModel.searchExcitationByUser(simpleDateFormat.format(Date(System.currentTimeMillis())))
            mNewTaskViewModel.orderReceivingCount()
        }
        //跳转修改个人信息
        iv_avatar.onClick {
            startActivity<CommonWebActivity>("url" to UrlConstants.ACCOUNT_UPDATE)
        }
        iv_more_menu.onClick {
            // The two menu item click handlers read moreMenuPopWindow when tapped, by which time
            // it has been assigned below.
            if (moreMenuPopWindow == null) {
                val moreMenuView =
                    LayoutInflater.from(activity!!).inflate(R.layout.pop_my_more_menu, null);
                moreMenuView.findViewById<View>(R.id.tv_service_agreement).onClick {
                    startActivity<CommonWebActivity>("url" to UrlConstants.USER_SERVICE_PROTOCOL)
                    moreMenuPopWindow?.dissmiss()
                }
                moreMenuView.findViewById<View>(R.id.tv_privacy).onClick {
                    startActivity<CommonWebActivity>("url" to UrlConstants.USER_PRIVACY)
                    moreMenuPopWindow?.dissmiss()
                }
                // Stores whatever showAsDropDown returns on the newly created window, then later
                // taps just show it again.
                moreMenuPopWindow = CustomPopWindow.PopupWindowBuilder(activity!!)
                    .setView(moreMenuView)
                    .setOutsideTouchable(true)
                    .create()
                    .showAsDropDown(iv_more_menu)
            } else {
                moreMenuPopWindow?.showAsDropDown(iv_more_menu)
            }
        }
        //点击退出登录
        tv_logout.onClick {
            // Only the right (confirm) button logs out; the left button just closes the dialog.
            DialogUtils.showCommonDialog(activity!!,
                "提示",
                "是否退出登录",
                R.string.text_cancel,
                R.string.text_confirm,
                object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonRight() {
                        LoginUtils.loginOut(activity!!)
                    }

                    override fun onClickButtonLeft() {
                    }

                })
        }
        //点击订单记录
        tv_order_recode.onClick {
            startActivity<NewTaskRecodeActivity>()
        }
        //点击个人收益
        tv_my_income.onClick {
            startActivity<MyIncomeActivity>()
        }
        tv_charge_record.onClick {
            startActivity<CommonWebActivity>("url" to UrlConstants.CHARGE_LIST)
        }
    }

    private fun subscribe() {
        mUserViewModel.userResultLiveData.observe(this, Observer<BaseResponse<UserVO>> {
            // Called first so the refresh spinner stops on null, failed and successful responses
            // alike.
            smartRefreshLayout.finishRefresh()
            if (it == null) {
                // A null response swaps to the error view only when nothing was loaded before;
                // otherwise the old content stays visible.
                if (currentUserInfo == null) {
                    error_view.visibility = View.VISIBLE
                    sv_content.visibility = View.GONE
                }
                return@Observer
            }
            if (it.isSuccess) {
                currentUserInfo = it.data
                error_view.visibility = View.GONE
                sv_content.visibility = View.VISIBLE
                //更新界面
                ImageLoader.loadImage(iv_avatar, it.data?.avatarUrl)
                // Each count falls back to 0 when data or the field is null, e.g. likedCount null
                // shows "0".
                tv_favourable_comment_num.text = "${it.data?.likedCount ?: 0}"
                tv_negative_comment_num.text = "${it.data?.unLikedCount ?: 0}"
                tv_reward_num.text = "${it.data?.rewardCount ?: 0}"
                //设置二维码
                val bitmap =
                    QRUtils.getInstance().createQRCode("${IHttpConstant.H5_BASE_URL}/account/reward?userKey=${it.data?.userKey}")
                bitmap?.let {
                    iv_qr_code.setImageBitmap(bitmap)
                    //保存图片
                    tv_save_to_gallery.onClick {
                        checkFilePermissions(bitmap)
                    }
                }
            } else {
                // A failed response shows a toast only when the server sent a message.
                it.message?.let {
                    Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
                }
            }
        })
        mUserViewModel.userTagListResultLiveData.observe(this, Observer<BaseResponse<List<UserTagListVo>>> {
            if (it == null) {
                return@Observer
            }
            if (it.isSuccess) {
                //设置服务评价标签
                fl_service_evaluation.removeAllViews()
                it.data?.let { list ->
                    for (bean in list) {
                        // Tags with a null or empty name are skipped entirely, whatever their
                        // count.
                        if (bean.tagName.isNullOrEmpty()) {
                            continue
                        }
                        val tagTV = LayoutInflater.from(activity!!).inflate(
                            R.layout.item_service_evaluation,
                            fl_service_evaluation,
                            false
                        )
                        val tagName = tagTV.findViewById<TextView>(R.id.tv_text)
                        // Renders name followed by count in parentheses, e.g. tagName "Punctual"
                        // with tagCount 5 gives "Punctual(5)".
                        tagName.text = "${bean.tagName}(${bean.tagCount})"
                        fl_service_evaluation.addView(tagTV)
                    }
                }
            } else {
                // The fixed failure text is shown only when the response carries a message; a
                // failure without one shows nothing.
                it.message?.let {
                    Toast.makeText(requireActivity(), "获取服务评价失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
        //接单激励
        mHomeSvcViewModel.searchExcitationByUserLiveData.observe(this, Observer<SearchExcitationByUserVo?>{
            if (it == null) {
                return@Observer
            }
            // A non-null workerJl is shown after the currency sign and two spaces, e.g. 120
            // becomes "¥  120"; null shows the placeholder text.
            tv_income.text = it.workerJl?.let {"¥  $it"}?: "数据待更新"
        })
        mNewTaskViewModel.orderReceivingCountLiveData.observe(this, Observer<BaseResponse<OrderReceivingCountVo>>{
            if (it == null) {
                return@Observer
            }
            if (it.isSuccess) {
                // receiverCount is shown as is; a failed response keeps the old number and shows a
                // fixed toast.
                tv_received_order_num.text = it.data?.receiverCount
            }else
            {
                Toast.makeText(requireActivity(), "获取已接工单数量失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun checkFilePermissions(bitmap: Bitmap) {
        // requestEachCombined emits one combined result for both storage permissions: granted only
        // when both are granted, and the rationale flag set when a denied one can still be asked
        // again.
        RxPermissions(activity!!).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (permission.granted) {
                //授予权限
                saveBitmapToGallery(bitmap)
            } else if (permission.shouldShowRequestPermissionRationale) {
                //拒绝权限, 但没有勾选不再询问
                DialogUtils.showCommonDialog(activity!!,
                    "权限申请",
                    "需要存储权限",
                    "取消",
                    "确定",
                    object : ConfirmDialog.OnClickButtonListener {
                        // Confirming starts the whole request again, so the dialog can repeat for
                        // as long as the user keeps denying without choosing never ask again.
                        override fun onClickButtonRight() {
                            //重新申请权限
                            checkFilePermissions(bitmap)
                        }

                        override fun onClickButtonLeft() {
                        }

                    }
                )
            } else {
                //拒绝权限, 且勾选不再询问
                DialogUtils.showCommonDialog(
                    activity!!,
                    "权限申请",
                    "使用该功能，需要开启存储权限，鉴于您禁用相关权限，请手动设置开启权限",
                    "取消",
                    "去设置",
                    object : ConfirmDialog.OnClickButtonListener {
                        override fun onClickButtonRight() {
                            try {
                                // Opens the app's system settings page; if starting it throws, a
                                // toast asks the user to open settings by hand.
                                PermissionUtil.startAppSettings(activity!!, 10002)
                            }catch (e: Exception) {
                                showToast("打开设置页失败,请手动打开")
                            }
                        }

                        override fun onClickButtonLeft() {
                        }

                    }
                )
            }
        }
    }

    fun saveBitmapToGallery(bitmap: Bitmap) {
            // The current time in milliseconds is the file name, so saves made at different
            // moments get different names; the returned flag picks the success or failure toast.
            val success = ImageBase64Utils.saveBitmap(
                context,
                bitmap,
                System.currentTimeMillis().toString()
            )
            if (success) {
                ToastUtils.showToast(
                    context,
                    "保存成功"
                )
            } else {
                ToastUtils.showToast(
                    context,
                    "保存失败"
                )
            }
    }
}
