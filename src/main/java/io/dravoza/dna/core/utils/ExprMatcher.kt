package io.dravoza.dna.core.utils

/**
 * This is a optimized pattern matcher that runs through the String once to check if its content finds
 * one of the patterns that has been registered. This comes with a performance cost to register when calling [Builder.registerExpr]
 * for each pattern.
 */
internal class ExprMatcher private constructor(mExprs: HashMap<String, Expr>) {

    private val matchers: List<Matcher/*state machine table */>
    /**
     * Counts distinct predicates, not registered calls.
     */
    val size: Int

    /**
     * One Matcher per distinct predicate. Later registerExpr calls on the Builder don't reach an
     * already built matcher.
     */
    init {
        // Transform the HashMap of Pair<String, Expr> to a list of Matcher states
        matchers = mExprs.entries.map { Matcher(it.value) }
        size = matchers.size
    }

    /**
     * @param str The String on which to match the registered patterns
     * @return A list of [Match] object from matching the passed [str]
     *  A pattern may be repeated in the returned list.
     */
    fun eval(str: String): List<Match> {
        // List of the found matches for the input
        val matches = ArrayList<Match>()
        // Start every call from a clean state
        for (m in matchers) {
            m.matched = 0
            m.indexLookup = 0
        }
        // Each char is offered to every matcher, so cost grows with str.length times the number of
        // patterns.
        for (i in 0 until str.length) {
            for(m in matchers) {
                // A '*' consumes the current char and counts it in the match length.
                if(m.expr.predicate[m.indexLookup] == '*') {
                    // Found * prefix or * suffix
                    m.matched++
                    // If the current index is the last char and we are expecting a '*' prefix
                    // we know we found a pattern
                    if(i == str.length - 1 && m.indexLookup == m.expr.predicate.length - 1) {
                        m.expr.createMatch(str, i-(m.matched - 1), m.matched)?.also {
                            matches.add(it)
                        }
                        // Skips the full-match check and the state reset below.
                        continue
                    }
                    // When the char after '*' appears, both are passed. For "*b" on "ab", i=1
                    // brings indexLookup to 2 and yields Match(0, 2).
                    if(m.indexLookup < m.expr.predicate.length - 1 && str[i] == m.expr.predicate[m.indexLookup + 1]) {
                        // We found a char that matches following the * we found
                        // We move the state one index forward to match the next char that belongs to the
                        // pattern
                        m.indexLookup += 2
                    }
                } else if(str[i] == m.expr.predicate[m.indexLookup]){
                    m.matched++
                    m.indexLookup++
                } else {
                    // Reset current state since char matched no longer matches
                    m.matched = 0
                    m.indexLookup = 0
                    // The current char may itself begin a new match
                    if(str[i] == m.expr.predicate[0]) {
                        m.matched = 1
                        m.indexLookup = 1
                    }
                }

                // Start index is i-(matched-1); "ab" on "xab" gives start 1, length 2.
                if(m.indexLookup == m.expr.predicate.length) {
                    m.expr.createMatch(str, i-(m.matched - 1), m.matched)?.also {
                        matches.add(it)
                    }
                    // We completely matched the pattern, reset the state.
                    m.matched = 0
                    m.indexLookup = 0
                }

            }
        }


        return matches
    }

    internal class Builder {
        private val exprsMap = HashMap<String, Expr>()

        /**
         * Register an [Expr] to the matcher state machine.
         * The more you register the more comparisons the [eval] method will do when run through a String.
         * This also means that longer patterns take longer to match [str] if all of them were registered using this
         * method.
         * @param expr The [Expr] to be added to the state machine
         * @return A [Builder] object
         */
        fun registerExpr(expr: Expr): Builder {
            // Empty predicates are ignored because eval reads predicate[0] and would throw.
            if(expr.predicate.isNotEmpty()) {
                // Registering the same predicate again replaces the earlier Expr.
                exprsMap[expr.predicate] = expr
            }
            return this
        }

        /**
         * Builds a [ExprMatcher] object
         * @return An [ExprMatcher] based on this [Builder] instance
         */
        fun build(): ExprMatcher {
            return ExprMatcher(this.exprsMap)
        }
    }

}
