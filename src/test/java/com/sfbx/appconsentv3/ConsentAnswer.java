package com.sfbx.appconsentv3;

/** Test helper: the user's answer to the consent notice of the AppConsent stand-in. */
public final class ConsentAnswer {
    private ConsentAnswer() {
    }

    /** The answer given when the notice is next presented (true accepts all vendors and the policy). */
    public static void set(boolean acceptAll) {
        AppConsent.acceptAllAnswer = acceptAll;
    }
}
