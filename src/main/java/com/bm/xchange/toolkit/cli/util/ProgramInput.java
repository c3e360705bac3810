/*
 * Separates command-line arguments into plain arguments and options, and rejects any option name
 * outside the allowed set.
 */
package com.bm.xchange.toolkit.cli.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class ProgramInput {
	private final List<String> arguments = new ArrayList<>();
	private final Map<String, String> options = new HashMap<>();

	public static ProgramInput parse(
		final String[] args,
		final Set<String> validOptionNames)
			throws InvalidInputException
	{
		final ProgramInput input = new ProgramInput();

		for (final String arg : args) {
			if (!arg.startsWith("-")) {
				input.arguments.add(arg);
				continue;
			}

			// Splits at the first equals sign only: "--out=a=b" gives "--out" with value "a=b". A
			// bare "-h" gets "", which still counts as enabled, and a repeated option keeps its
			// last value.
			final String[] option = arg.split("=", 2);

			if (!validOptionNames.contains(option[0])) {
				throw new InvalidInputException("Unknown option " + option[0]);
			}

			input.options.put(option[0], option.length > 1 ? option[1] : "");
		}

		return input;
	}

	public List<String> getArguments() {
		return arguments;
	}

	public boolean isOptionEnabled(final String... names) {
		return getOptionValue(names).isPresent();
	}

	/**
	 * Names are tried in the order given and the first one present wins, so aliases can be queried
	 * together.
	 */
	public Optional<String> getOptionValue(final String... names) {
		return Arrays.stream(names)
			.map(options::get)
			.filter(Objects::nonNull)
			.findFirst();
	}
}
