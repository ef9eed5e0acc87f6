package app.analytics

import androidx.viewpager2.widget.ViewPager2

// The accessibility side of a ViewPager2: its page actions act on this pager.
class PagerAccessibilityProvider(val pager: ViewPager2)
