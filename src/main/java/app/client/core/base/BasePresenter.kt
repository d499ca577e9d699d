/*
 * Holds the view a presenter reports to; it is null until a screen attaches one.
 */
package app.client.core.base

open class BasePresenter<V> {
    var view: V? = null
}
