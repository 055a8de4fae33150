package androidx.leanback.app

open class HorizontalGridViewBaseFragment : RowsFragment() {
    /**
     * Zero means no custom layout; Android never assigns resource ID 0.
     */
    open fun getLayoutId(): Int {
        return 0
    }

    // Falls back to the default rows layout unless a subclass supplies its own
    internal override fun getLayoutResourceId(): Int {
        if (getLayoutId() == 0) {
            return super.getLayoutResourceId()
        }
        return getLayoutId()
    }
}
