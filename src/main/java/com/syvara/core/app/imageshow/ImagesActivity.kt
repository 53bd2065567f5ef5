/*
 * Full-screen image viewer. It reads a list of image addresses and a start index from the intent,
 * and shows one ImageView per page in a ViewPager, with each image loaded by Glide. An "n/total"
 * counter follows the selected page, and tapping any image closes the screen.
 */
package com.syvara.core.app.imageshow

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.syvara.core.R

/**
 * 大图浏览：extra "image_attr" 为图片地址列表，"cur_position" 为首先显示的序号；左右滑动切换，点击图片关闭
 */
class ImagesActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_images)
        @Suppress("UNCHECKED_CAST")
        val images = (intent.getSerializableExtra("image_attr") as? List<String>) ?: emptyList()
        val position = intent.getIntExtra("cur_position", 0)
        val tvIndex = findViewById<TextView>(R.id.tv_image_index)
        val vpImages = findViewById<ViewPager>(R.id.vp_images)
        vpImages.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            // Each page object is the ImageView itself, so identity is enough to match a view to
            // its page.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { finish() }
                Glide.with(this@ImagesActivity).load(images[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Pages that leave the pager's range are removed here; when they come back,
                // instantiateItem builds and loads them again.
                container.removeView(obj as View)
            }
        }
        vpImages.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${images.size}"
            }
        })
        // ViewPager keeps the index within the list, and no page change is reported for index 0,
        // so the next line sets the counter from currentItem directly.
        vpImages.currentItem = position
        // E.g. 5 images opened at index 2 show "3/5"; with no images the counter stays blank
        // instead of showing "1/0".
        tvIndex.text = if (images.isEmpty()) "" else "${vpImages.currentItem + 1}/${images.size}"
    }
}
