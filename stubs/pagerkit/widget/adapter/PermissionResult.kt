// Replacement for the pagerkit library (not served): an abstract PagerAdapter.
package pagerkit.widget.adapter

import androidx.viewpager.widget.PagerAdapter

abstract class PermissionResult : PagerAdapter()
