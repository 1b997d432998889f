package net.taldetec.neogrex;

import edu.uci.ics.jung.graph.DirectedSparseMultigraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 
 * this is a simple graph that follows a regular grammar rules:
 * 
 * <ol>
 * <li> an expression can have several outputs
 * <li> an expression have a single input, which is not null.
 * </ol>
 * 
 * That's it.
 * 
 * <p>
 * There are operations on it, like
 * <ul>
 * <li> Alternates
 * <li> Sequences
 * <li> ?
 * <li> +
 * <li> *
 * 
 * </ul>
 * A terminal is a transition too.
 */
public abstract class Grex<S, T> {

  protected DirectedSparseMultigraph<S, T> g;

  protected S in;

  protected Set<S> outs;

  public Grex() {
    this.g = new DirectedSparseMultigraph<S, T>();
    this.outs = new HashSet<S>();
  }

  public Grex(T t, S src, S target) {
    this();
    g.addEdge(t, src, target);
    in = src;
    outs.add(target);
    assertGraph();
  }

  /**
   * creates a sequence. This operator is a concatenation
   */
  public <G extends Grex<S, T>> G seq(G that) {
    G n = newInstance();

    Map<S, S> mapThis = copyGraphInto(n);
    Map<S, S> mapThat = that.copyGraphInto(n);

    // conect thsi outs to that in, by merging it.

    boolean io = that.outs.contains(that.in);
    for (S out : outs) {
      // Instead of an edge into that's input, every transition leaving it is cloned to leave this
      // out as well, so that's input can be dropped afterwards.
      n.mergeOutbounds(mapThat.get(that.in), mapThis.get(out));
      // if that's input is also an output, this outs stay outputs
      if (io)
        n.outs.add(mapThis.get(out));
    }
    n.in = mapThis.get(in);

    for (S out : that.outs) {
      n.outs.add(mapThat.get(out));
    }
    // That's input now has no role: its outgoing transitions were copied, and no edge should reach
    // it, because a grex has a single input.
    n.g.removeVertex(mapThat.get(that.in));
    // It was added from that.outs when that's input is also an output; the vertex is gone, so it
    // must leave the out set too.
    n.outs.remove(mapThat.get(that.in));
    n.assertGraph();
    return n;
  }

  /**
   * creates an alternative. This opertor does a disjuction simply by merging
   * the input states of both sides.
   */
  public <G extends Grex<S, T>> G sel(G that) {
    G n = newInstance();

    Map<S, S> mapThis = copyGraphInto(n);
    Map<S, S> mapThat = that.copyGraphInto(n);

    // Both inputs are replaced by one new state that takes every edge of the two, so neither input
    // exists in n afterwards.
    n.in = n.merge(mapThis, in, mapThat, that.in);

    for (S out : that.outs) {
      n.outs.add(mapThat.get(out));
    }
    for (S out : outs) {
      n.outs.add(mapThis.get(out));
    }
    n.assertGraph();

    return n;
  }

  public <G extends Grex<S, T>> G plus() {
    G n = dup();
    for (S out : n.outs) {
      // Each out gets a copy of the input's transitions, so a match can start over from any out;
      // the outs stay outputs. An input that is also an out has its transitions already.
      if (!out.equals(n.in))
        n.mergeOutbounds(n.in, out);
    }
    n.assertGraph();

    return n;
  }
  
  public <G extends Grex<S, T>> G opt() {
    G n = dup();
    
    // The input becomes an output too, so the empty match is accepted.
    n.outs.add(n.in);
    n.assertGraph();

    
    return n;
  }

  public <G extends Grex<S, T>> G star() {

    // Plus first, then opt: one or more repeats, then the empty case.
    return this.plus().opt();

  }

  // //////////////////
  // assert section //
  // /////////////////
  
  void assertGraph() {
    assert in != null : "impossible null in state";
    assert outs != null && outs.size() != 0 : "impossible null outs set";
    assert g != null : "impossible null graph";
    
    
    for (S out: outs) {
      assert out != null : "impossible null out state";
      assert g.containsVertex(out) : "out node is not in the graph";
    }
    assert g.containsVertex(in) : "in does not belong to this graph";

  }

  // copy the graph structure into a new graph. all vetex are given a new state.
  // a transaition is cloned.
  <G extends Grex<S, T>> Map<S, S> copyGraphInto(G target) {
    // Maps each state of this graph to its new state in target.
    Map<S, S> map = new HashMap();
    // copy vertex
    for (S s : g.getVertices()) {
      S c = target.newState();
      map.put(s, c);
      target.g.addVertex(c);
    }
    // copy edges
    for (T t : g.getEdges()) {
      // Vertices were all added first, so both ends of every cloned edge are already mapped.
      target.g.addEdge(target.cloneTransition(t), map.get(g.getSource(t)), map.get(g.getDest(t)));
    }
    return map;
  }

  S merge(Map<S, S> m1, S s1, Map<S, S> m2, S s2) {
    // get the update to date state
    S ms1 = m1 == null ? s1 : m1.get(s1);
    S ms2 = m2 == null ? s2 : m2.get(s2);
    // do the thing
    S m = mergeRaw(ms1, ms2);

    // update state maps.
    if (m1 != null)
      m1.put(s1, m);
    if (m2 != null)
      m2.put(s2, m);
    return m;
  }

  S mergeRaw(S s1, S s2) {
    // create new state
    S s = newState();
    // update incoming edge

    Set<T> incomings = new HashSet();
    // The edges are collected into sets before moving them, since the graph's edge collections
    // change while edges are removed and added.
    incomings.addAll(g.getInEdges(s1));
    incomings.addAll(g.getInEdges(s2));
    for (T t : incomings) {
      S src = g.getSource(t);
      g.removeEdge(t);
      g.addEdge(t, src, s);
    }

    // update outgoing edge
    Set<T> outgoings = new HashSet();
    outgoings.addAll(g.getOutEdges(s1));
    outgoings.addAll(g.getOutEdges(s2));
    for (T t : outgoings) {
      S dest = g.getDest(t);
      g.removeEdge(t);
      g.addEdge(t, s, dest);
    }

    // remove node
    g.removeVertex(s1);
    g.removeVertex(s2);

    return s;
  }

  /**
   * Copies every outgoing transition of src so that it also leaves from dest.
   */
  void mergeOutbounds(S src, S dest) {
    for (T t : g.getOutEdges(src)) {
      S sdest = g.getDest(t);
      g.addEdge(cloneTransition(t), dest, sdest);
    }
  }

  <G extends Grex<S, T>> G dup() {
    G that = newInstance();
    Map<S, S> map = copyGraphInto(that);

    that.in = map.get(in);
    for (S out : outs)
      that.outs.add(map.get(out));

    that.assertGraph();

    return that;

  }

  /**
   * clone a transition
   */
  protected abstract T cloneTransition(T t);

  protected abstract S newState();

  protected abstract <G extends Grex<S, T>> G newInstance();
}
