package agentto;

/**
 * Scrolls the fragment's root view, using the not-share section's top offset for both x and y.
 */
class ScrollToListRunnable implements Runnable {
    final ArrowClickListener outer;

    ScrollToListRunnable(ArrowClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.rootView.scrollTo(outer.outer.notShareLayout.getTop(), outer.outer.notShareLayout.getTop());
    }
}
