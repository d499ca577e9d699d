/*
 * Shows users grouped by room in a RecyclerView, with a header row before each room's users and a
 * checkbox on each user row. setEntities sorts the incoming list and inserts header entries. It
 * stores the result both in the base adapter's items, which stays the full list, and in entities,
 * which is what gets bound and counted. PeopleFilter narrows entities by name while reading from
 * the full list. Because getCheckedUsers reads the full list, it also returns checked users that
 * the current filter hides.
 */
package au.com.dortelio.ui.tagpeople2

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.learningladder.R
import au.com.dortelio.ui.view.CircularImageView
import au.com.dortelio.ui.view.CustomClickTextView
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.learningladder.R.id as ViewIds
import au.com.dortelio.base.adapter.BaseRecyclerAdapter
import au.com.dortelio.util.AppPrefs
import au.com.dortelio.util.FormValidator
import au.com.dortelio.util.UserComparator

/**
 * When hideRoomCheck is true, header checkboxes are made invisible rather than gone, so header
 * rows keep the same layout space either way.
 */
class PeopleAdapter(
    private val hideRoomCheck: Boolean,
    ctx: Context
) : BaseRecyclerAdapter(), Filterable {
    /**
     * These are the rows that are actually bound and counted. After setEntities they match the
     * full list, and PeopleFilter replaces them with a subset.
     */
    @JvmField
    var entities: List<UserEntity>? = null

    /** The whole list, room headers included, whatever the filter shows. */
    @Suppress("UNCHECKED_CAST")
    val allUsers: List<UserEntity>
        get() = (items ?: emptyList<UserEntity>()) as List<UserEntity>
    init {
        initContext(ctx)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_people, parent, false)
        return PersonViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both branches set the visibility of every view because holders are recycled between
        // header and user rows. Any view left out would keep the state its previous row gave it.
        val mHolder = holder as PersonViewHolder
        val entity = entities?.get(position)
        if (entity!!.isRoomObject) {
            mHolder.nameView.visibility = View.GONE
            mHolder.checkBox.visibility = View.GONE
            mHolder.avatarView.visibility = View.GONE
            mHolder.headerView.visibility = View.VISIBLE
            mHolder.headerView.text = entity.roomName
            if (hideRoomCheck) mHolder.headerCheckBox.visibility = View.INVISIBLE
            else {
                mHolder.headerCheckBox.visibility = View.VISIBLE
                mHolder.headerCheckBox.isChecked = entity.isChecked
            }
        } else {
            mHolder.headerCheckBox.visibility = View.GONE
            mHolder.headerView.visibility = View.GONE
            mHolder.nameView.visibility = View.VISIBLE
            mHolder.checkBox.visibility = View.VISIBLE
            mHolder.avatarView.visibility = View.VISIBLE
            // Names of users not in the centre are struck through. The flag is cleared otherwise
            // so that a recycled view does not carry it over.
            mHolder.nameView.paintFlags = if (entity.isInCentre)
                mHolder.nameView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            else mHolder.nameView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            var name = entity.name
            // Unless full names are enabled, show the first name and the last name's initial
            if (AppPrefs.prefs?.getBoolean("PREF_CONFIG_SHOW_FULL_NAME_ON_TAG", false) != true) {
                // For example, "Ann Lee Smith" becomes "Ann L". "Ann  Lee" with two spaces yields
                // an empty second part, so it shows just "Ann".
                val nameArr = entity.name!!.trim().split(" ")
                var firstName = nameArr[0]
                if (nameArr.size > 1 && nameArr[1].isNotEmpty()) {
                    val lastName = nameArr[1]
                    firstName = "$firstName ${lastName[0]}"
                }
                name = firstName
            }
            mHolder.nameView.text = name
            mHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                if (entity.isNoPost) R.drawable.ic_no_tag
                else 0, 0)
            // With no picture, the avatar is loaded by the user's id; otherwise it is loaded from
            // the picture value.
            if (entity.picture.isNullOrEmpty())
                FormValidator.imageLoader.loadAvatarById(context,
                    mHolder.avatarView,
                    entity.id,
                    "children",
                    false)
            else FormValidator.imageLoader.loadImageUrl(context,
                mHolder.avatarView,
                entity.picture,
                1)
            mHolder.checkBox.isChecked = entity.isChecked
        }
    }

    /**
     * Reads the full list rather than entities, so users hidden by the current filter are still
     * returned, while header entries are skipped.
     */
    fun getCheckedUsers(): List<UserEntity> {
        val users = mutableListOf<UserEntity>()
        if (items != null) {
            allUsers.forEach {
                if (!it.isRoomObject && it.isChecked) users.add(it)
            }
        }
        return users
    }

    /**
     * The caller's list is sorted in place with UserComparator before grouping, so the caller also
     * sees the new order.
     */
    fun setEntities(list: MutableList<UserEntity>?) {
        val finalListByRoom = mutableListOf<UserEntity>()
        var currentRoomId = ""
        if (!list.isNullOrEmpty()) {
            list.sortWith(UserComparator)
            // Insert a room header entry before the first child of each room
            list.forEach {
                // A header is added whenever a non-null roomId differs from the last header's. For
                // example, room ids A, A, B give header A, user, user, header B, user. A room that
                // reappears after another room gets a second header. Users with a null roomId get
                // no header and leave currentRoomId unchanged.
                if (it.roomId != null && it.roomId != currentRoomId) {
                    finalListByRoom.add(UserEntity().apply {
                        isRoomObject = true
                        roomName = it.roomName
                        currentRoomId = it.roomId!!
                        roomId = currentRoomId
                    })
                    finalListByRoom.add(it)
                } else finalListByRoom.add(it)
            }
        }
        // A null or empty input still clears both lists and refreshes the view.
        items = finalListByRoom
        entities = finalListByRoom
        notifyDataSetChanged()
    }

    inner class PersonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById<CustomClickTextView>(ViewIds.item_people_tv_name)
        val avatarView: ImageView = itemView.findViewById<CircularImageView>(ViewIds.item_people_imv_avatar)
        val checkBox: CheckBox = itemView.findViewById(ViewIds.item_people_cb)
        val headerView: TextView = itemView.findViewById<CustomTextView>(ViewIds.item_people_tv_header)
        val headerCheckBox: CheckBox = itemView.findViewById(ViewIds.item_people_cb_header)

        init {
            // Taps on the user row and on the header row go to separate listeners, each given this
            // adapter and the holder.
            itemView.findViewById<RelativeLayout>(ViewIds.item_people_ll).setOnClickListener(
                PersonClickListener(this@PeopleAdapter, this))
            itemView.findViewById<RelativeLayout>(ViewIds.item_people_rl_header).setOnClickListener(
                HeaderClickListener(this@PeopleAdapter, this))
        }
    }

    /**
     * Counts the filtered rows, matching the positions that onBindViewHolder reads from entities.
     */
    override fun getItemCount(): Int = entities?.size ?: 0

    /**
     * Each call builds a new filter that works from allUsers, so a later query is never narrowed
     * by an earlier one.
     */
    override fun getFilter(): Filter = PeopleFilter(this)
}
