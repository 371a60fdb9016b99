package app.ui.entries;

import app.shared.core.ui.fragments.EntryDetailFragment;

/**
 * A page of the entry pager: the entry detail.
 */
public class EntryFragment extends EntryDetailFragment {
}
