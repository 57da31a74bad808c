package app.common2

/** Names of the analytics events the app reports (the event id is the name). */
enum class AnalyticsEvent {
    test,
}
