/*
 * Shows a paged grid of device media inside a CameraActivity so the user can pick items, and on
 * Android Q and later it can add PDFs through the system document picker. initViews seeds the
 * shared mediaList with the activity's pre-selected items, attaches the adapter and asks the view
 * model for the first page. The view model answers through showMedia or showProgress, and
 * scrolling calls loadMore for further pages. Picked PDFs come back through onActivityResult and
 * addUriMedia. confirmSelection either returns the selected items or opens the editor.
 */
package app.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.learningladder.R.id as ViewIds
import app.base.MvvmFragment
import app.widget.listener.ItemClickListener
import au.com.dortelio.entity.MediaEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.camera.CameraActivity
import au.com.dortelio.ui.editmedia.EditMediaActivity
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.ui.view.GridLayoutManagerWrapper
import java.io.Serializable

class GalleryFragment : MvvmFragment<GalleryView, GalleryViewModel>(), GalleryView, ItemClickListener {

    /**
     * Page counter for loadMore; the first load in initViews uses it unchanged as offset 0.
     */
    var page = 0
    lateinit var adapter: GalleryAdapter
    /**
     * Backing list shared with the adapter: pre-selected items first, then appended pages, with
     * picked PDFs inserted at index 0.
     */
    val mediaList = mutableListOf<MediaEntity>()

    /**
     * Increments page before computing the offset, so successive calls request offsets PAGE, 2 *
     * PAGE, 3 * PAGE and so on, after the initial offset 0 load.
     */
    override fun loadMore(refresh: Boolean) {
        page++
        viewModel().loadMedia(
            requireBaseActivity(), page * GalleryViewModel.PAGE, (requireBaseActivity() as CameraActivity).selectedMedia
                ?: mutableListOf(),
            (requireBaseActivity() as CameraActivity).allowVideo,
            (requireBaseActivity() as CameraActivity).allowImage,
            (requireBaseActivity() as CameraActivity).allowPdf
        )
    }

    /**
     * Hides the spinner even when the list is null; only a non-null page is appended and shown.
     */
    override fun showMedia(list: List<MediaEntity>?) {
        view!!.findViewById<RelativeLayout>(ViewIds.gallery_progress)!!.visibility = View.GONE
        list?.let {
            mediaList.addAll(it)
            // Points the adapter at mediaList itself, so later edits to mediaList are what the
            // adapter displays.
            adapter.items = mediaList
            adapter.notifyDataSetChanged()
            updateFabCount()
        }
    }

    override fun initViews() {
        // Injection runs first so viewModel() is usable by the loadMedia call below.
        inject(this)

        val isSingle = requireArguments().getBoolean("bundle_is_single", false)
        val manager = GridLayoutManagerWrapper(requireBaseActivity(), 4)
        view!!.findViewById<RecyclerView>(ViewIds.gallery_recycler_view)!!.layoutManager = manager
        view!!.findViewById<RecyclerView>(ViewIds.gallery_recycler_view)!!.addOnScrollListener(scrollListener)

        // Pre-selected items are flagged and placed before any loaded page, so they show at the
        // top of the grid.
        val selected = (requireBaseActivity() as CameraActivity).selectedMedia ?: mutableListOf()
        selected.forEach {
            it.isSelected = true
            mediaList.add(it)
        }

        adapter = GalleryAdapter(requireBaseActivity(), mediaList, isSingle, this)
        view!!.findViewById<RecyclerView>(ViewIds.gallery_recycler_view)!!.adapter = adapter


        // Passes page (0 here) directly as the offset, and passes the already-selected list along
        // with the activity's allowed media types.
        viewModel().loadMedia(
            requireBaseActivity(), page, selected, (requireBaseActivity() as CameraActivity).allowVideo,
            (requireBaseActivity() as CameraActivity).allowImage,
            (requireBaseActivity() as CameraActivity).allowPdf
        )

        // The PDF button appears only when PDFs are allowed and the device is on Q or later; this
        // matches the checks in updateFabCount and onActivityResult.
        if ((requireBaseActivity() as CameraActivity).allowPdf && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view!!.findViewById<FrameLayout>(ViewIds.gallery_fab_rl)!!.visibility = View.VISIBLE
            view!!.findViewById<FrameLayout>(ViewIds.gallery_fab_rl)!!.setOnClickListener {
                // Request code 2001 is the one onActivityResult checks before handling picked
                // documents.
                startActivityForResult(
                    Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                            type = "application/pdf"
                            addCategory(Intent.CATEGORY_OPENABLE)
                        }
                    }, 2001
                )
            }
        } else {
            view!!.findViewById<FrameLayout>(ViewIds.gallery_fab_rl)!!.visibility = View.GONE
        }
    }

    override fun confirmSelection() {
        val list = adapter.selectedItems()

        // In injury mode the selection is returned straight to the caller, and the activity
        // finishes; otherwise the activity, not this fragment, starts the editor with request code
        // 108, so that result is delivered to the activity.
        if ((requireBaseActivity() as CameraActivity).isInjury) {
            requireBaseActivity().setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("intent_injury_media", list as Serializable)
            })
            requireBaseActivity().finish()
        } else {
            val act = requireBaseActivity()
            val intent = Intent(act, EditMediaActivity::class.java)
            intent.putExtra("intent_camera_show_video", true)
            intent.putExtra("intent_camera_media_selected", list as Serializable)
            act.startActivityForResult(intent, 108)
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        view!!.findViewById<CustomTextView>(ViewIds.toolbar_txt_title)!!.setText(R.string.title_gallery)
        view!!.findViewById<ImageButton>(ViewIds.toolbar_btn_left)!!.setImageResource(R.drawable.ic_action_close)
        view!!.findViewById<ImageButton>(ViewIds.toolbar_btn_right)!!.setImageResource(R.drawable.ic_action_forward)
    }

    /**
     * Turns a picked document URI into a selected "pdf" MediaEntity, using the display name and
     * size from the content resolver.
     */
    fun addUriMedia(uri: Uri) {

        // A persistable read grant keeps the URI readable after this session; documents opened
        // with ACTION_OPEN_DOCUMENT can offer such grants.
        activity?.contentResolver?.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val contentResolver = context?.contentResolver ?: return

        val cursor = contentResolver.query(uri, null, null, null) ?: return
        val nameIdx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIdx = cursor.getColumnIndex(OpenableColumns.SIZE)

        if (cursor.moveToFirst()) {
            val mediaModel = MediaEntity().apply {
                title = cursor.getString(nameIdx)
                size = cursor.getLong(sizeIdx)
                data = uri.toString()
                isFromGallery = true
                mediaType = "pdf"
                thumbnail = uri.toString()
                isSelected = true
            }

            // Added to mediaList before the adapter check, so when adapter.items is the same list
            // (as showMedia sets it) the check below finds this item and skips the second insert.
            mediaList.add(0, mediaModel)

            if (adapter.items?.any { it.data == mediaModel.data } != true) {
                if (adapter.items.isNullOrEmpty()) {
                    adapter.items = mutableListOf()
                }

                (adapter.items as MutableList<MediaEntity>).add(0, mediaModel)
                adapter.notifyDataSetChanged()
            }

            updateFabCount()
        }

        // Closes the cursor whether or not a row was found; the earlier returns happen before any
        // cursor exists.
        cursor.close()
    }

    /**
     * Badge shows how many selected items are PDFs, e.g. two selected PDFs and one selected image
     * gives "2", and zero hides the badge.
     */
    fun updateFabCount() {
        if ((requireBaseActivity() as CameraActivity).allowPdf && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val count = adapter.selectedItems().count {
                it.mediaType == "pdf"
            }

            if (count == 0) {
                view!!.findViewById<TextView>(ViewIds.gallery_fab_tv_count)!!.visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(ViewIds.gallery_fab_tv_count)!!.visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.gallery_fab_tv_count)!!.text = count.toString()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A single pick arrives in data, several picks arrive in clipData, so both are read.
            data?.data?.let { addUriMedia(it) }

            data?.clipData?.let {
                for (i in 0 until it.itemCount) {
                    val item = it.getItemAt(i)
                    addUriMedia(item.uri)
                }
            }
        }
    }

    override fun close() {
        requireBaseActivity().finish()
    }

    override fun showProgress() {
        view!!.findViewById<RelativeLayout>(ViewIds.gallery_progress)!!.visibility = View.VISIBLE
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.fragment_gallery
    }

    override val viewModelClass: Class<GalleryViewModel>
        get() = GalleryViewModel::class.java

    /**
     * Refreshes the PDF badge after each item tap so it follows selection changes.
     */
    override fun onItemClick(item: Any?, v: View, pos: Int) {
        updateFabCount()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
