/*
 * A full-screen dialog fragment that pages through images given by address. show() packs the
 * addresses and the start page into the arguments bundle. onCreateDialog reads them back and
 * builds a ViewPager2 whose adapter makes one full-size ImageView per page and loads each with
 * Glide. Because the inputs live in the arguments rather than in fields, the dialog can be rebuilt
 * from them when the fragment is recreated.
 */
package com.garlevio.dscore.ui.components

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

/**
 * Pictures shown full screen, one a page, swiped sideways; opens on the page asked for.
 */
class ImagePager : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing list gives an empty pager rather than a crash.
        val urls = requireArguments().getStringArrayList(IMAGES_KEY).orEmpty()
        val pager = ViewPager2(requireContext())
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                // The ImageView becomes the holder's itemView, which onBindViewHolder casts back.
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Glide.with(holder.itemView) scopes the load to that view, so binding a recycled
                // holder starts a new load into the same ImageView.
                Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
            }

            override fun getItemCount(): Int = urls.size
        }
        // Set after the adapter exists so the page is there to move to; false jumps straight to it
        // without scrolling past the earlier pages.
        pager.setCurrentItem(requireArguments().getInt(START_KEY), false)
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(pager)
        return dialog
    }

    companion object {
        /**
         * The keys are prefixed with the class name to keep them distinct within the arguments
         * bundle.
         */
        private const val IMAGES_KEY = "com.garlevio.dscore.ui.components.ImagePager.IMAGES"
        private const val START_KEY = "com.garlevio.dscore.ui.components.ImagePager.START"
        /**
         * The fragment tag that show() uses.
         */
        val TAG: String = ImagePager::class.java.name

        /** Shows the pictures (their addresses), starting at startPage. */
        fun show(fragmentManager: FragmentManager, images: List<String>, startPage: Int) {
            val pager = ImagePager()
            pager.arguments = Bundle().apply {
                // Copied into an ArrayList, the type putStringArrayList requires.
                putStringArrayList(IMAGES_KEY, ArrayList(images))
                putInt(START_KEY, startPage)
            }
            pager.show(fragmentManager, TAG)
        }
    }
}
