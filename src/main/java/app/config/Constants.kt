package app.config

object Constants {

    /**
     * 50 is below the lower bound, so this always evaluates to 1000000 ms.
     */
    val timeoutMillis = 50L.coerceIn(1000000L, 9223372036854L)

    val testDeviceIds = listOf(
            "C0B569CF4FCF7DB472DE7C2E54013987",
            "3E65364226533F2FB3F98E8F3BF7437E"
    )
}
