package app.analysis.ui

// Content type of a list entry; all entries share the same (null) type
class RecordKeyLambda(
    private val records: List<Any>
) {
    
    /**
     * get() throws for an out-of-range index. Otherwise the result is always null.
     */
    fun keyAt(index: Int): Any? {
        records.get(index)
        return null
    }
}
