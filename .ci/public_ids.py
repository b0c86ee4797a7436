#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that res/
defines the number the first commit's R.java holds. Run after adding or removing a resource."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/weltarex/train99/R.java'), encoding='utf-8').read()

ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, num in re.findall(r'int (\w+)=(0x[0-9a-f]+);', block.group(2)):
        ids[(block.group(1), name)] = num

defined, layout_ids = set(), set()
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'string-array': 'array', 'integer-array': 'array',
        'array': 'array', 'style': 'style', 'attr': 'attr'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, f), encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
                if tag in tags:
                    defined.add((tags[tag], name.replace('.', '_')))
        else:
            defined.add((kind, f.split('.')[0]))
            layout_ids.update(re.findall(r'@\+id/(\w+)', text))

missing = sorted(k for k in defined if k not in ids)
if missing:
    sys.exit('not in R.java: ' + ', '.join('%s/%s' % k for k in missing))
id_names = sorted(n for n in layout_ids if ('id', n) in ids)
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in id_names)
    out.write('</resources>\n')
defined.update(('id', n) for n in id_names)
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined, key=lambda k: ids[k]):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, name)]))
    out.write('</resources>\n')
