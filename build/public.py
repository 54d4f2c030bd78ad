#!/usr/bin/env python3
"""Run by pom.xml before aapt: pins every resource that res/ defines to its id in the committed R.java.
Writes OUT/values/public.xml, and ids.xml for the ids that only an @+id makes. Usage: public.py R.java res OUT"""
import os, re, sys
from xml.etree import ElementTree

r_java, res, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+)=(0x7f[0-9a-f]{6});", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined, plus_ids = set(), set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "plurals": "plurals"}
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind == "values":
            if name in ("public.xml", "ids.xml"):
                continue
            for e in ElementTree.parse(path).getroot().iter():
                t = e.get("type") if e.tag == "item" else VALUE_TAGS.get(e.tag)
                if t and e.get("name") and not e.get("name").startswith("android:"):
                    defined.add((t, e.get("name")))
        else:
            defined.add((kind, name.split(".")[0]))
        if name.endswith(".xml"):
            plus_ids.update(re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for n in sorted(plus_ids - {n for t, n in defined if t == "id"}):
        f.write('  <item type="id" name="%s"/>\n' % n)
        defined.add(("id", n))
    f.write("</resources>\n")
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for t, n in sorted(defined):
        key = (t, n.replace(".", "_"))
        if key in ids:
            f.write('  <public type="%s" name="%s" id="%s"/>\n' % (t, n, ids[key]))
        else:
            print("public.py: %s/%s is not in R.java" % (t, n), file=sys.stderr)
    f.write("</resources>\n")
