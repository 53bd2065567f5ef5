/*
 * Sets global SmartRefreshLayout defaults. Afterwards, each layout gets a MaterialHeader with
 * black primary colours and a ClassicsFooter with a drawable size of 20 and Chinese status texts
 * for pulling, releasing, loading, finishing, failing and having no more data.
 */
package com.elvitra.executive.widget

import com.elvitra.executive.R
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

/**
 * description: 刷新组件配置
 */
class InitSmartRefreshLayout {
    companion object {
        /**
         * Should run before any SmartRefreshLayout is created, because the header and footer
         * creators are stored statically and are used when a layout builds its header and footer.
         */
        fun init() {
            //设置全局默认配置
            //设置 Header 为 Material风格
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.black, R.color.black) //全局设置主题颜色
                MaterialHeader(context)
            }
            //设置 Footer 刷新状态文字
            ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多"
            ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载"
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新..."
            ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载..."
            ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成"
            ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败"
            ClassicsFooter.REFRESH_FOOTER_NOTHING = "我们是有底线的~"
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context)
                    .setDrawableSize(20f)
            }
        }
    }
}
