package au.com.dortelio.util

import au.com.dortelio.entity.UserEntity

/** Orders children by room name, then by name. */
object UserComparator : Comparator<UserEntity> {
    override fun compare(a: UserEntity, b: UserEntity): Int =
        compareValuesBy(a, b, { it.roomName.orEmpty() }, { it.name.orEmpty() })
}
