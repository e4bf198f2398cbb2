/*
 * Kinds of ResultField; ResultField parcels each by name and restores it with valueOf.
 */
package com.allatix.scanner.data

import androidx.annotation.Keep

@Keep
enum class ResultType {
    QR_CODE,
    NUMBERS
}
