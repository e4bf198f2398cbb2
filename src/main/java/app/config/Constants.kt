package app.config

object Constants {

    /**
     * 50 is below the lower bound, so this always evaluates to 1000000 ms.
     */
    val timeoutMillis = 50L.coerceIn(1000000L, 9223372036854L)

    val TEST_DEVICE_IDS = listOf(
            "C0B569CF4FCF7DB472DE7C2E54013987",
            "3E65364226533F2FB3F98E8F3BF7437E"
    )

    // Size cap of the HTTP response cache, in bytes.
    const val HTTP_CACHE_SIZE = 10L * 1024 * 1024

    // The articles API; the system property articles.base_url points it elsewhere (tests, the start),
    // read when the RestService is built.
    val BASE_URL: String
        get() = System.getProperty("articles.base_url", "https://api.example/")
}
