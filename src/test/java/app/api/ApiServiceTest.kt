/*
 * Each test points NetworkModule's ApiService at a freshly started stub and collects the
 * ResponseCollector results of one call. The tests check the Loading-then-outcome order, the
 * mapping of server and network failures, and order state that persists in the stub between calls.
 */
package app.api

import android.content.Context
import app.flow.internal.ResponseCollector
import app.model.BaseModel
import app.model.OrderCreated
import app.model.OrderInfo
import app.result.Error
import app.result.ErrorResult
import app.result.Loading
import app.result.SuccessEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import network.NetworkModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.api.ApiStub
import java.nio.file.Files

/**
 * The app's ApiService, as NetworkModule builds it and ResponseCollector turns its answers into results, against the
 * stand-in API server (stubs/api), which the base-URL preference points at.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {

    private lateinit var stub: ApiStub
    private lateinit var api: ApiService

    @Before
    fun setUp() {
        val json = Files.createTempFile("api", ".json")
        // The stub answers from this file; createOrder below asks for product id 1, the only one
        // defined here.
        Files.writeString(json, """{"product": {"id": 1, "price": 18.0, "productName": "VIP", "description": "one year"}}""")
        stub = ApiStub.start(0, json)
        api = apiAt(stub.baseUrl())
    }

    @After
    fun tearDown() {
        stub.close()
    }

    private fun apiAt(baseUrl: String): ApiService {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the base URL is stored before provideApiService reads
        // it.
        context.getSharedPreferences(NetworkModule.PREFS, Context.MODE_PRIVATE).edit()
            .putString(NetworkModule.KEY_BASE_URL, baseUrl).commit()
        return NetworkModule().provideApiService(ServiceConfig(context, 0, null, null))
    }

    /** The results of one call, as a remote source emits them. */
    private fun results(call: suspend () -> BaseModel<*>): List<Any> = runBlocking {
        // toList waits for the flow to end, so the list holds Loading and then one SuccessEvent or
        // Error.
        flow { ResponseCollector(this, call).collect() }.toList()
    }

    @Test
    fun serverErrorCodeGivesErrorResult() {
        val results = results { api.queryOrder("SN-unknown") }

        // The stub's 404 code and message pass through unchanged into ErrorResult.
        assertEquals(listOf(Loading, Error(ErrorResult(404, "no order SN-unknown"))), results)
    }

    @Test
    fun unreachableServerGivesClientError() {
        // The stub is started and closed before the call, so its address refuses connections and
        // the collector reports client error 80001.
        val closed = ApiStub.start(0, Files.writeString(Files.createTempFile("api", ".json"), "{}"))
        val unreachable = apiAt(closed.baseUrl())
        closed.close()

        val results = results { unreachable.queryOrder("SN1") }

        assertEquals(listOf(Loading, Error(ErrorResult(80001, "网络请求超时"))), results)
    }

    @Test
    fun takingTheFirstResultStopsAtLoading() {
        // first() stops collecting after one item, so this holds only if Loading is emitted before
        // the call is answered.
        val first = runBlocking { flow { ResponseCollector(this) { api.queryOrder("SN1") }.collect() }.first() }

        assertEquals(Loading, first)
    }

    @Test
    fun createdOrderStaysUnpaidUntilMarkedPaid() {
        // The last item follows Loading; the cast fails the test if the call ended in an Error.
        val created = results { api.createOrder(1, "wechatpay_h5") }.last() as SuccessEvent
        val orderSn = (created.data as OrderCreated).orderSn

        val unpaid = (results { api.queryOrder(orderSn) }.last() as SuccessEvent).data as OrderInfo
        assertFalse(unpaid.isPaySuccess)
        // markPaid changes the stub's stored order, so the same query now answers as paid, with
        // member info.
        stub.markPaid(orderSn)
        val paid = (results { api.queryOrder(orderSn) }.last() as SuccessEvent).data as OrderInfo

        assertTrue(paid.isPaySuccess)
        assertTrue(paid.memberInfo!!.isMember)
    }
}
