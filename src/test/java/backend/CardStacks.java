package backend;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.TestBackend;

/** A swipe-card stack fed by /v1/ta/getRecList, with a switch that makes the list fail while it is down. */
public final class CardStacks {
    public volatile boolean down;
    private final AtomicInteger failures = new AtomicInteger();

    public CardStacks(BackendServer server) {
        server.on("/v1/ta/getRecList", call -> {
            if (down) {
                failures.incrementAndGet();
                throw new BackendServer.ApiError("500", "服务器繁忙");
            }
            return TaEndpoints.recList(call);
        });
    }

    /** Swipes the top card (the last one) away, as a drag does through the stack's ItemTouchHelper. */
    public static void swipeTop(RecyclerView cards) throws Exception {
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(cards.getItemDecorationAt(0)))
                .onSwiped(cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1), ItemTouchHelper.LEFT);
    }

    /** Takes the list down and swipes all but the last card away; the next page, asked for on the way, fails. */
    public void swipeToTheLastCardWhileDown(RecyclerView cards) throws Exception {
        down = true;
        int before = failures.get();
        while (cards.getAdapter().getItemCount() > 1) {
            swipeTop(cards);
        }
        TestBackend.await(() -> failures.get() > before);
    }

    /** Swipes the stack empty while the next page is lost, the list back up for the last swipe; waits for a full stack. */
    public void swipeEmptyLosingTheNextPage(RecyclerView cards) throws Exception {
        int full = cards.getAdapter().getItemCount();
        swipeToTheLastCardWhileDown(cards);
        down = false;
        swipeTop(cards);
        TestBackend.await(() -> cards.getAdapter().getItemCount() == full);
    }
}
