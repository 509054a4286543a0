/*
 * Checks ImageStore's shared instance: a known name yields an icon and the same one on a second
 * lookup, while an unknown name or null yields null.
 */
package com.briberia.densite.ui.widgets.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.Icon;

import org.junit.Test;

public class ImageStoreTest {

    @Test
    public void findsCachesAndMissesImages() {
        ImageStore store = ImageStore.getInstance();
        Icon ok = store.getImage("ok");
        assertNotNull(ok);
        assertSame(ok, store.getImage("ok"));
        assertNull(store.getImage("no_such_image"));
        assertNull(store.getImage(null));
    }
}
