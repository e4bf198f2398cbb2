// Stand-in for ML Kit's FirebaseMLException (ML Kit for Firebase is not served): the error a
// detector's task fails with.
package com.google.firebase.ml.common

class FirebaseMLException(message: String, cause: Throwable? = null) : Exception(message, cause)
