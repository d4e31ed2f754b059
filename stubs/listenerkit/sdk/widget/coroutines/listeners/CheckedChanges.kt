// Replacement for the listenerkit library (not served): RadioGroup checked-change listener.
package listenerkit.sdk.widget.coroutines.listeners

import android.widget.RadioGroup

fun RadioGroup.collectCheckedChanges(listener: (RadioGroup, Int) -> Unit) =
    setOnCheckedChangeListener { group, checkedId -> listener(group, checkedId) }
