package network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of a server; bodies go out and come back as JSON (Gson).
 */
object ServiceFactory {

    /**
     * A base URL that has a path must end in "/", or Retrofit throws. Each call builds a new
     * Retrofit.
     */
    fun <T> create(service: Class<T>, baseUrl: String): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
