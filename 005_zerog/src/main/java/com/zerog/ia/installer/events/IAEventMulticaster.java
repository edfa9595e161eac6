/*
 * Combines installer event listeners into a binary chain. Each node holds two listeners in the
 * inherited fields a and b, and every callback passes the event to a and then to b, recursing
 * through nested nodes. The static add and remove methods treat a null chain as empty and return
 * the chain that callers must store in place of the old one.
 */
package com.zerog.ia.installer.events;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class IAEventMulticaster extends AWTEventMulticaster implements BeforeAfterListener , ZipListener
{
  public static BeforeAfterListener add(BeforeAfterListener first, BeforeAfterListener second) {
    return (BeforeAfterListener)addInternal(first, second);
  }
  public static BeforeAfterListener remove(BeforeAfterListener listener, BeforeAfterListener oldListener) {
    return (BeforeAfterListener)removeInternal(listener, oldListener);
  }
  public static ZipListener add(ZipListener first, ZipListener second) {
    return (ZipListener)addInternal(first, second);
  }
  public static ZipListener remove(ZipListener listener, ZipListener oldListener) {
    return (ZipListener)removeInternal(listener, oldListener);
  }
    /**
     * Hides the inherited static version so that the add methods and the remove override build
     * nodes of this class. When one side is null the other is returned as is, so a chain of one
     * listener is just that listener, with no node.
     */
    protected static EventListener addInternal(EventListener first, EventListener second) {
      if (first == null) return second;
      if (second == null) return first;

      return new IAEventMulticaster(first, second);
    }
  public IAEventMulticaster(EventListener first, EventListener second) {
    super(first, second);
  }
    /**
     * Rebuilds the chain without oldl from this class's nodes; the inherited version would
     * rebuild it from plain AWTEventMulticaster nodes, which the casts above reject.
     */
    protected EventListener remove(EventListener oldl) {
      if (oldl == a) return b;
      if (oldl == b) return a;
      EventListener a2 = removeInternal(a, oldl);
      EventListener b2 = removeInternal(b, oldl);
      // When oldl was in neither subtree the same node is returned, leaving the caller's chain
      // unchanged.
      if (a2 == a && b2 == b) return this;
      return addInternal(a2, b2);
    }
  public void start(StartEvent event) {
    ((BeforeAfterListener)a).start(event);
    ((BeforeAfterListener)b).start(event);
  }
  public void end(EndEvent event) {
    ((BeforeAfterListener)a).end(event);
    ((BeforeAfterListener)b).end(event);
  }
  public void during(DuringEvent event) {
    ((BeforeAfterListener)a).during(event);
    ((BeforeAfterListener)b).during(event);
  }
  public void startZip(ZipStartEvent event) {
    ((ZipListener)a).startZip(event);
    ((ZipListener)b).startZip(event);
  }
  public void endZip(ZipEndEvent event) {
    ((ZipListener)a).endZip(event);
    ((ZipListener)b).endZip(event);
  }
}
