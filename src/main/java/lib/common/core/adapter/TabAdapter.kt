package lib.common.core.adapter

import app.ui.adapter.TypeSelectAdapter
import com.caldalix.jckl.R

/** A row of tab words, the selected one highlighted. */
class TabAdapter : TypeSelectAdapter(R.layout.item_tab)
