package app.client.core.ui.reflections.detail

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date of these epoch milliseconds, written with pattern. */
fun Long.getDateString(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
