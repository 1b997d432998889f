/*
 * Tests the graph operations by building small graphs from one-character terminals and simulating
 * each graph as a nondeterministic automaton over sample words. Each terminal gets two fresh
 * states, and each clone gets a new Sym, so identity keeps states and edges apart. The check
 * helper asserts which words a graph accepts and which it rejects.
 */
package net.taldetec.neogrex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GrexTest {

  /**
   * A transition on one character, equal only to itself.
   */
  static class Sym {
    final char c;

    Sym(char c) {
      this.c = c;
    }
  }

  static class TGrex extends Grex<Object, Sym> {

    TGrex() {
    }

    TGrex(char c) {
      super(new Sym(c), new Object(), new Object());
    }

    protected Sym cloneTransition(Sym t) {
      return new Sym(t.c);
    }

    protected Object newState() {
      return new Object();
    }

    @SuppressWarnings("unchecked")
    protected <G extends Grex<Object, Sym>> G newInstance() {
      return (G) new TGrex();
    }
  }

  static class Builder extends RegExpGraphBuilder<TGrex, Object, Sym> {

    public TGrex terminal(String text) {
      return new TGrex(text.charAt(0));
    }
  }

  // walks the graph from its input over the word, and says whether it ends in an output.
  static boolean accepts(Grex<Object, Sym> x, String word) {
    // The walk starts from the input alone, so the empty word is accepted only if the input is
    // also an output.
    Set<Object> states = Collections.singleton(x.in);
    for (char c : word.toCharArray()) {
      Set<Object> next = new HashSet<Object>();
      for (Object s : states)
        for (Sym t : x.g.getOutEdges(s))
          if (t.c == c)
            next.add(x.g.getDest(t));
      // Once no state matches a character, the set stays empty for the rest of the word, and the
      // word is rejected.
      states = next;
    }
    return !Collections.disjoint(states, x.outs);
  }

  // accepted and rejected are comma-separated words; an empty one is the empty word.
  static void check(Grex<Object, Sym> x, String accepted, String rejected) {
    // The limit of -1 keeps empty pieces, so ",b,aa" gives "", "b" and "aa".
    for (String w : accepted.split(",", -1))
      assertTrue("accepts '" + w + "'", accepts(x, w));
    for (String w : rejected.split(",", -1))
      assertFalse("rejects '" + w + "'", accepts(x, w));
  }

  /**
   * JUnit 4 makes a new test instance for each test method, so every test starts with unused
   * terminals.
   */
  TGrex a = new TGrex('a');
  TGrex b = new TGrex('b');

  @Test
  public void terminal() {
    check(a, "a", ",b,aa");
  }

  @Test
  public void seq() {
    check(a.seq(b), "ab", ",a,b,ba,abb");
    // that's input is also an output: this outs stay outputs
    check(a.seq(b.opt()), "a,ab", ",b,abb");
  }

  @Test
  public void sel() {
    check(a.sel(b), "a,b", ",ab,c");
    check(a.sel(b.opt()), ",a,b", "ab,ba");
  }

  @Test
  public void repetition() {
    check(a.plus(), "a,aa,aaa", ",b");
    check(a.opt(), ",a", "aa,b");
    check(a.seq(b).star(), ",ab,abab", "a,aba,ba");
  }

  @Test
  public void repetitionOfEmptyWord() {
    // Repeating a graph that accepts the empty word must still accept exactly the words over a and
    // b.
    check(a.sel(b).opt().plus(), ",a,ab,bba", "c");
    check(a.sel(b).star().star(), ",a,ab,bba", "c");
  }

  @Test
  public void operationsLeaveOperands() {
    a.seq(b);
    a.sel(b);
    a.plus();
    for (TGrex x : new TGrex[] { a, b }) {
      // Two states and one edge is a bare terminal, so none of the operations above changed its
      // operands.
      assertEquals(2, x.g.getVertexCount());
      assertEquals(1, x.g.getEdgeCount());
      assertEquals(1, x.outs.size());
    }
    check(a, "a", ",b,aa");
  }

  @Test
  public void builder() {
    RegExpReceiver<TGrex> r = new Builder();
    TGrex ab = r.seq(r.terminal("a"), r.terminal("b"));
    TGrex e = r.end(r.seq(r.star(r.sel(ab, r.terminal("c"))), r.terminal("d")));
    // The word "cabd" takes c, then ab, each once through the star, and then d.
    check(e, "d,abd,cabd,ccd", ",ab,abdd,ad");
  }
}
