/*
 * Checks under Robolectric that the title string resolves through this package's generated R ids
 * to its expected text.
 */
package com.allarix.wp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.allarix.paperland.R;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void packagedStringsResolveThroughTheCommittedIds() {
        assertEquals("Paper Landscape", RuntimeEnvironment.getApplication().getString(R.string.title));
    }
}
