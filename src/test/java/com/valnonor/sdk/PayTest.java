/*
 * Checks that pay still opens the order screen when the server gives no reply: the discount
 * becomes 1, so the money stays at the full 100.
 */
package com.valnonor.sdk;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTest {
    @Test
    public void discountFallsBackToOneWhenTheServerGivesNoReply() throws Exception {
        player("player1");
        stopStub();
        try {
            sdk.pay(game, "role-7", 100, "s1", "元宝", "100元宝", "order-1", null);
            idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent order = shadowOf(game).getNextStartedActivity();
            assertEquals(1.0, order.getDoubleExtra("discount", 0), 1e-9);
            assertEquals(100.0, order.getDoubleExtra("money", 0), 1e-9);
        } finally {
            // Restarted in finally, so later tests in the same JVM find the server running even if
            // an assertion fails.
            startStub();
        }
    }
}
