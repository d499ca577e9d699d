/*
 * An Rx consumer that forwards each loaded list of children to the presenter, which stores it and
 * republishes the view's list.
 */
package au.com.dortelio.ui.tagpeople2

import au.com.dortelio.entity.UserEntity
import au.com.dortelio.ui.tagpeople.TagPeopleActivity

import io.reactivex.rxjava3.functions.Consumer

/** Hands the centre's children to the presenter. */
class TagPeopleCallBack(private val presenter: TagPeoplePresenter, val activity: TagPeopleActivity) :
    Consumer<List<UserEntity>> {
    override fun accept(users: List<UserEntity>) = presenter.onUsersLoaded(users)
}
