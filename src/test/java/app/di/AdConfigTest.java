package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvinex.shared.viewmodel.AdViewModel;
import com.bradelin.exbrowser.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import adstate.AdStatus;
import network.NetworkModule;
import stubs.api.ApiStub;

/**
 * The app config, fetched from the stand-in API server by the AdViewModel that the application's
 * dependency graph makes, is published by the view model and its member info kept in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void configIsFetchedIntoAdViewModel() throws Exception {
        // The stub answers /api/app/config with this config; isMember true here goes with
        // isAdFree() below.
        Path json = Files.writeString(Files.createTempFile("api", ".json"),
                "{\"config\": {\"adConfig\": {\"isEnable\": true, \"csjAppId\": \"5001\"},"
                        + " \"memberInfo\": {\"isMember\": true, \"isEnablePay\": true}}}");
        try (ApiStub stub = ApiStub.start(0, json)) {
            AdViewModel viewModel = adViewModel(stub);
            // The answer arrives on OkHttp threads, so poll instead of asserting at once.
            waitFor(() -> viewModel.adConfig.getValue() != null);

            assertEquals("5001", viewModel.adConfig.getValue().getCsjAppId());
            assertTrue(viewModel.adConfig.getValue().isEnable());
            // configUnavailable stays null when the config arrives.
            assertNull(viewModel.configUnavailable.getValue());
            assertTrue(AdStatus.isAdFree());
        }
    }

    @Test
    public void errorAnswerMarksConfigUnavailable() throws Exception {
        // The file has no "config": the stand-in answers /api/app/config with code 404.
        try (ApiStub stub = ApiStub.start(0, Files.writeString(Files.createTempFile("api", ".json"), "{}"))) {
            AdViewModel viewModel = adViewModel(stub);
            waitFor(() -> viewModel.configUnavailable.getValue() != null);

            // An error answer sets configUnavailable to true and leaves adConfig null.
            assertTrue(viewModel.configUnavailable.getValue());
            assertNull(viewModel.adConfig.getValue());
        }
    }

    /** The AdViewModel as the application's graph makes it, asking the stand-in. */
    private static AdViewModel adViewModel(ApiStub stub) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Committed before the graph builds the service that reads the base URL.
        app.getSharedPreferences(NetworkModule.PREFS, Context.MODE_PRIVATE).edit()
                .putString(NetworkModule.KEY_BASE_URL, stub.baseUrl()).commit();
        DependencyContainer graph = (DependencyContainer) app.getComponent();
        ActivityComponent component = (ActivityComponent) new ViewModelBuilder(graph, new ScopedComponent(graph)).build();
        return (AdViewModel) component.getHiltViewModelMap().get(AdViewModel.class).get();
    }

    /** Runs the main looper until condition holds (the call itself is answered on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Delivers what the network threads posted to the main looper.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
