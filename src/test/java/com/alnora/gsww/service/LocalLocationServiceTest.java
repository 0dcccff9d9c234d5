/*
 * Checks the LocalLocationService lifecycle: creating the service through the controller sets
 * genLocation, and destroying it sets the field back to null.
 */
package com.alnora.gsww.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalLocationServiceTest {

    @Test
    public void createStartsGenLocationAndDestroyClearsIt() {
        ServiceController<LocalLocationService> controller = Robolectric.buildService(LocalLocationService.class);
        LocalLocationService service = controller.create().get();
        assertNotNull(service.genLocation);
        controller.destroy();
        assertNull(service.genLocation);
    }
}
