// Stand-in for the app's backend server, the web sign-in hosts and the VK API, served on this machine.
// start() runs a MockWebServer on localhost with TLS that also works as an HTTPS proxy (it answers CONNECT),
// and points the JVM at it: https.proxyHost/https.proxyPort and http.proxyHost/http.proxyPort (OkHttp and
// HttpURLConnection follow the default ProxySelector), plus a trust store holding the stand-in's own CA
// (javax.net.ssl.trustStore/-Password/-Type) and HttpsURLConnection's default socket factory trusting it.
// The app's URLs stay as they are. OkHttp clients built before start() do not trust the stand-in: the tests
// start it in a @Before (AppTest), and the app builds a client for each call.
package backend

import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import okhttp3.Protocol
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

object BackendStandIn {

    /** Host names the stand-in answers for; its certificate names each of them. */
    val HOSTS = listOf(
        "backend.example", "api.vk.com",
        "api-host.example", "login-service.example", "login-service-alt.example", "connect-host.example"
    )

    val lock = Any()

    @Volatile
    lateinit var state: BackendState
        private set

    private var server: MockWebServer? = null
    private val dispatcher = BackendDispatcher(this)
    private val lastCodes = HashMap<String, String>()
    private val serverLogger: Logger = Logger.getLogger(MockWebServer::class.java.name)

    /** How many requests the stand-in has taken so far (a test waits for it to settle before the next one). */
    val requestCount: Int get() = server?.requestCount ?: 0

    /** Starts the stand-in once; later calls keep the running server and its state. */
    @Synchronized
    fun start() {
        if (server != null) return
        state = BackendState.load()
        serverLogger.level = Level.WARNING

        val root = HeldCertificate.Builder()
            .certificateAuthority(0)
            .commonName("Backend stand-in CA")
            .build()
        val certificate = HeldCertificate.Builder()
            .signedBy(root)
            .commonName(HOSTS.first())
            .apply { (HOSTS + "localhost").forEach { addSubjectAlternativeName(it) } }
            .build()
        val mockWebServer = MockWebServer()
        mockWebServer.setProtocols(listOf(Protocol.HTTP_1_1))
        mockWebServer.useHttps(LazySslSocketFactory {
            HandshakeCertificates.Builder()
                .heldCertificate(certificate, root.certificate())
                .build()
                .sslSocketFactory()
        }, true)
        mockWebServer.setDispatcher(dispatcher)
        mockWebServer.start(InetAddress.getByName("localhost"), 0)
        server = mockWebServer

        // Trust for the stand-in's CA: a trust store file for TrustManagerFactory users (OkHttp builds its
        // trust manager from it for every client it builds) and the default socket factory of HttpsURLConnection.
        val trustStore = KeyStore.getInstance("PKCS12")
        trustStore.load(null, null)
        trustStore.setCertificateEntry("backend-stand-in", root.certificate())
        val trustFile = File.createTempFile("backend-stand-in", ".p12")
        trustFile.deleteOnExit()
        FileOutputStream(trustFile).use { trustStore.store(it, "stand-in".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        HttpsURLConnection.setDefaultSSLSocketFactory(LazySslSocketFactory {
            HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate())
                .build()
                .sslSocketFactory()
        })

        val host = mockWebServer.hostName
        System.setProperty("https.proxyHost", host)
        System.setProperty("https.proxyPort", mockWebServer.port.toString())
        System.setProperty("http.proxyHost", host)
        System.setProperty("http.proxyPort", mockWebServer.port.toString())
    }

    /** Drops everything users did: back to the seed data. */
    fun reset() {
        synchronized(lock) {
            state = BackendState.load()
            lastCodes.clear()
        }
    }

    /** The last code the stand-in sent to the phone (any formatting of the number), or null. */
    fun lastPhoneCode(phone: String): String? = synchronized(lock) { lastCodes[BackendState.digits(phone)] }

    /** Signs the phone's user in as the code check does and returns a valid token. */
    fun signIn(phone: String): String = synchronized(lock) {
        val code = state.sendPhoneCode(phone)
        state.confirmPhone(phone, code)!!.second
    }

    /** The link a web sign-in page of the network gives the user with this token (for instagram, tiktok, ...). */
    fun webSignInCallbackUrl(sn: String, token: String): String = synchronized(lock) {
        dispatcher.webCallbackUrl(state, sn, state.tokens[token])
    }

    /** The wall posts made through the VK API. */
    fun vkPosts(): List<VkPost> = synchronized(lock) { state.vkPosts.toList() }

    internal fun onPhoneCode(phone: String, code: String) {
        lastCodes[BackendState.digits(phone)] = code
        println("Backend stand-in: code $code sent to $phone")
    }
}

/**
 * Makes its SSLContext at the first socket, not at start(): under Robolectric the security providers
 * (Conscrypt first) are only in place once a test runs, and TLS classes set up before that fail later.
 */
private class LazySslSocketFactory(create: () -> SSLSocketFactory) : SSLSocketFactory() {
    private val delegate by lazy(create)
    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(): Socket = delegate.createSocket()
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose)
    override fun createSocket(host: String, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort)
    override fun createSocket(host: InetAddress, port: Int): Socket = delegate.createSocket(host, port)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort)
}
