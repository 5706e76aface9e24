/*
 * Keeps a single process-wide set of Tracker objects. Each new Tracker adds itself and unregister
 * removes one; both lock the one instance.
 */
package com.sytenia.PhotoLabPictureEditor.Crop;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the trackers of the crop screens that are alive; a screen forgets its tracker when it is
 * paused.
 */
public class HighlightRegistry
{
    private static final HighlightRegistry instance = new HighlightRegistry();
    private final Set<Tracker> trackers = new HashSet<Tracker>();

    public static HighlightRegistry getInstance()
    {
        return instance;
    }

    public synchronized void unregister(Tracker tracker)
    {
        trackers.remove(tracker);
    }

    /**
     * Registers itself when it is made.
     */
    public static class Tracker
    {
        public Tracker()
        {
            // Locks the same monitor as the synchronized unregister method, so adds and removals
            // never overlap.
            synchronized (instance)
            {
                instance.trackers.add(this);
            }
        }
    }
}
