package net.taldetec.neogrex.example;

import net.taldetec.neogrex.Grex;
import net.taldetec.neogrex.RegExpGraphBuilder;
import net.taldetec.neogrex.RegExpReceiver;

/**
 * A caller's part: a concrete Grex and RegExpGraphBuilder, then the calls a regular-expression
 * parser makes for (ab|c)*d. It prints the resulting graph.
 */
public class Example {

  /**
   * One counter for every graph, so states of different graphs always get different numbers.
   */
  static int states;

  /**
   * A transition, equal only to itself, as the edges of the graph must be.
   */
  static class Symbol {
    final String text;

    Symbol(String text) {
      this.text = text;
    }
  }

  static class Graph extends Grex<Integer, Symbol> {

    Graph() {
    }

    Graph(String text) {
      // Arguments are evaluated left to right, so with states at 4 the two states are 4 and 5.
      super(new Symbol(text), states++, states++);
    }

    /**
     * Symbol compares by identity, so the copy is a new edge that can sit beside the old one.
     */
    protected Symbol cloneTransition(Symbol t) {
      return new Symbol(t.text);
    }

    protected Integer newState() {
      return states++;
    }

    @SuppressWarnings("unchecked")
    protected <G extends Grex<Integer, Symbol>> G newInstance() {
      // The cast is unchecked; callers get an empty Graph whatever G they expect.
      return (G) new Graph();
    }

    public String toString() {
      StringBuilder b = new StringBuilder("in: " + in + "\nouts: " + outs);
      for (Symbol t : g.getEdges())
        b.append("\n" + g.getSource(t) + " -" + t.text + "-> " + g.getDest(t));
      return b.toString();
    }
  }

  static class Builder extends RegExpGraphBuilder<Graph, Integer, Symbol> {

    public Graph terminal(String text) {
      return new Graph(text);
    }
  }

  public static void main(String[] args) {
    RegExpReceiver<Graph> r = new Builder();
    Graph ab = r.seq(r.terminal("a"), r.terminal("b"));
    Graph e = r.seq(r.star(r.sel(ab, r.terminal("c"))), r.terminal("d"));
    System.out.println(r.end(e));
  }
}
