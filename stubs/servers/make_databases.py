#!/usr/bin/env python3
"""Part of the stand-in servers (see StandInServer.java): builds each database of the data folder
from its SQL text. NAME.sql gives the SQLite file NAME.db and NAME.version, the version from the
database's Metadata table, which the content store sends as x-amz-meta-version. A database is
rebuilt when its SQL is newer. Usage: make_databases.py DATA_FOLDER"""
import os
import sqlite3
import sys

for folder, _, files in os.walk(sys.argv[1]):
    for name in files:
        if not name.endswith('.sql'):
            continue
        sql = os.path.join(folder, name)
        base = sql[:-len('.sql')]
        if os.path.exists(base + '.db') and os.path.getmtime(base + '.db') >= os.path.getmtime(sql):
            continue
        if os.path.exists(base + '.db'):
            os.remove(base + '.db')
        db = sqlite3.connect(base + '.db')
        with open(sql, encoding='utf-8') as text:
            db.executescript(text.read())
        version = db.execute('SELECT Version FROM Metadata').fetchone()[0]
        db.close()
        with open(base + '.version', 'w') as out:
            out.write('%d\n' % version)
