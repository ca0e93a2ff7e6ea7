package mimosa.ieltspractice.ieltsenglish.listening.auth;

/**
 * Enum indicating the user's sign-in state.
 */
public enum SignInState {
    SocialSignedIn,
    /**
     * Email sign-ins are split by verification; social sign-ins are not.
     */
    NotVerifiedEmailSignedIn,
    VerifiedEmailSignedIn,
    GuestSignedIn,
    SignedOut
}
