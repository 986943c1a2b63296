#!/usr/bin/env python3
"""Writes out-of-build.txt: the files of src/main/java and stubs/ that do not compile yet, each with
what it waits for. It compiles them all (with R), leaves out each file with an error, and compiles
the rest again until nothing fails: a file that uses a left-out one goes out too.
Run after `mvn generate-sources` (it needs R and target/cp.txt, as scripts/compile-all.sh does)."""
import collections
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = "src/main/java/"
STUBS = "stubs/"
ERROR = re.compile(r"^(\S+\.java):\d+: error: (.*)$")
SYMBOL = re.compile(r"^\s*symbol:\s+(?:class|variable|method|static)?\s*(\S+)")


def sources(root):
    out = []
    for base, _, names in os.walk(root):
        out += [os.path.join(base, n) for n in names if n.endswith(".java")]
    return sorted(out)


def compile_files(files):
    """javac's errors as {file: [reason, ...]}."""
    os.makedirs("target/build-list/classes", exist_ok=True)
    with open("target/build-list/sources.txt", "w") as f:
        f.write("\n".join(files))
    with open("target/cp.txt") as f:
        cp = "target/classes:" + f.read().strip()
    run = subprocess.run(["javac", "-J-Xmx4g", "-encoding", "UTF-8", "-nowarn", "-proc:none",
                          "-Xmaxerrs", "1000000", "-d", "target/build-list/classes", "-cp", cp,
                          "@target/build-list/sources.txt"], stdout=subprocess.PIPE,
                         stderr=subprocess.STDOUT, text=True)
    errors = collections.defaultdict(list)
    current = None
    for line in run.stdout.splitlines():
        m = ERROR.match(line)
        if m:
            current = m.group(1)
            errors[current].append(m.group(2))
            continue
        m = SYMBOL.match(line)
        if m and current and errors[current][-1].startswith("cannot find symbol"):
            errors[current][-1] = "missing " + m.group(1)
    if run.returncode != 0 and not errors:
        sys.exit(run.stdout)
    return errors


def relative(path):
    """A path as the build's filter takes it: relative to src/main/java or to stubs."""
    return path[len(SRC):] if path.startswith(SRC) else path[len(STUBS):]


def main():
    os.chdir(ROOT)
    fixed = sources("target/generated-sources/r")
    out = {}
    included = []
    for f in sources(SRC.rstrip("/")) + sources("stubs"):
        piece = re.search(r"([^/]+)\.\d\.java$", f)
        if piece:  # a second copy or a piece of a split class: one copy is built
            out[relative(f)] = "another copy of " + piece.group(1) + ".java"
        else:
            included.append(f)
    while True:
        errors = compile_files(included + fixed)
        if not errors:
            break
        bad = [f for f in errors if not f.startswith((SRC, STUBS))]
        if bad:
            sys.exit("errors outside src/main/java: " + ", ".join(bad))
        for f, reasons in errors.items():
            counted = collections.Counter(reasons)
            out[relative(f)] = "; ".join(r for r, _ in counted.most_common(3))
        included = [f for f in included if f not in errors]
        print(f"build-list: {len(out)} out, {len(included)} in", file=sys.stderr)
    with open("out-of-build.txt", "w") as f:
        for path in sorted(out):
            f.write(f"{path}  # {out[path]}\n")


if __name__ == "__main__":
    main()
