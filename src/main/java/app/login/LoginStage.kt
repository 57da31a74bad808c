package app.login

/**
 * Stages of the desk intro run by OnboardingViewModel (not the sign-in steps, which are
 * LoginStep).
 */
enum class LoginStage {
    secret,
    app,
    login
}
