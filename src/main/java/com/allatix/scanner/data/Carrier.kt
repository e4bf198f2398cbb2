/*
 * Four carrier constants, kept by @Keep so shrinking does not rename them.
 */
package com.allatix.scanner.data

import androidx.annotation.Keep

@Keep
enum class Carrier { Viettel, Vinaphone, Mobifone, Unknown; }
