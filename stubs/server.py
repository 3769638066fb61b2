#!/usr/bin/env python3
"""Stand-in for the app's server, its image host, the Graph API's "me" and the video thumbnails,
which cannot be had here. It answers every request from a content file (SQL, loaded at start)
and works out each answer from the request. The app reaches it through the carz.server setting.

    python3 stubs/server.py [--port N] [content.sql]
"""
import argparse
import json
import os
import sqlite3
import struct
import tempfile
import time
import zlib
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
# What GetDbFile.aspx copies into the app's database.
UPDATE_TABLES = ('Articles', 'Article_Relations', 'Keywords', 'Trims', 'User_Data')


def png(key, width, height):
    """A solid image whose colour follows the key, so each id has its own."""
    seed = zlib.crc32(key.encode())
    pixel = bytes((64 + seed % 160, 64 + seed // 160 % 160, 64 + seed // 25600 % 160))
    rows = b''.join(b'\0' + pixel * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


class Content:
    def __init__(self, path):
        self.db = sqlite3.connect(':memory:')
        self.db.row_factory = sqlite3.Row
        with open(path, encoding='utf-8') as sql:
            self.db.executescript(sql.read())

    def setting(self, name):
        row = self.db.execute('SELECT Value FROM Settings WHERE Name = ?', (name,)).fetchone()
        return row[0] if row else ''

    def update_file(self, version):
        """A SQLite file with the articles newer than version, their relations and keywords,
        the trims, and the User_Data row that moves ArticlesUpdateVersion on."""
        handle, path = tempfile.mkstemp(suffix='.sqlite')
        os.close(handle)
        self.db.execute('ATTACH DATABASE ? AS UpdateDb', (path,))
        for table in UPDATE_TABLES:
            sql = self.db.execute('SELECT sql FROM sqlite_master WHERE name = ?', (table,)).fetchone()[0]
            self.db.execute(sql.replace('CREATE TABLE ', 'CREATE TABLE UpdateDb.', 1))
        for table, column in (('Articles', 'Id'), ('Article_Relations', 'Article_Id'), ('Keywords', 'Article_Id')):
            self.db.execute('INSERT INTO UpdateDb.{0} SELECT * FROM {0} WHERE {1} > ?'.format(table, column), (version,))
        self.db.execute('INSERT INTO UpdateDb.Trims SELECT * FROM Trims')
        self.db.execute("INSERT INTO UpdateDb.User_Data SELECT 'ArticlesUpdateVersion', MAX(IFNULL(MAX(Id), 0), ?) FROM Articles", (version,))
        self.db.commit()
        self.db.execute('DETACH DATABASE UpdateDb')
        with open(path, 'rb') as f:
            data = f.read()
        os.remove(path)
        return data

    def connect(self, user):
        """ConnectV2: the user's id (a new one for 0), the dynamic content and the updates past
        the app's UpdateVersion."""
        user_id = str(user.get('UserId', '0'))
        if user_id in ('0', ''):
            user_id = str(self.db.execute('INSERT INTO Users (Device_UID) VALUES (?)', (user.get('DeviceUID'),)).lastrowid)
        content = {name: self.setting(name) for name in ('Table_Titles', 'Popular', 'Message_Active', 'Message_Settings')}
        updates = []
        for update in self.db.execute('SELECT * FROM Updates WHERE Id > ? ORDER BY Id', (int(user.get('UpdateVersion') or 0),)):
            table, key = ('Manufactures', 'Manufacture_Id') if update['Type'] == 1 else ('Models', 'Model_Id')
            row = self.db.execute('SELECT * FROM {} WHERE {} = ?'.format(table, key), (update['Object_Id'],)).fetchone()
            updates.append({'Id': str(update['Id']), 'Type': str(update['Type']),
                            'DataObject': {k: ('' if row[k] is None else str(row[k])) for k in row.keys()}})
        return {'UserId': user_id, 'DynamicContent': content, 'Updates': updates}

    def comments(self, article, page=None, start=None):
        """Without a page: the count of comments per page and the first ten of each page, newest
        first. With a page: the ten from start (counted from 1)."""
        fields = 'Name, Date, Text, Facebook_UID, Page_Number'
        if page is not None:
            rows = self.db.execute('SELECT ' + fields + ' FROM Comments WHERE Article_Id = ? AND Page_Number = ? '
                                   'ORDER BY Id DESC LIMIT 10 OFFSET ?', (article, page, max(start - 1, 0)))
            return [dict(row) for row in rows]
        count, first = {}, []
        for row in self.db.execute('SELECT ' + fields + ' FROM Comments WHERE Article_Id = ? ORDER BY Id DESC', (article,)):
            number = str(row['Page_Number'])
            count[number] = count.get(number, 0) + 1
            if count[number] <= 10:
                first.append(dict(row))
        return {'Count': {page: str(n) for page, n in count.items()}, 'Comments': first}

    def add_comment(self, comment):
        self.db.execute('INSERT INTO Comments (Article_Id, Page_Number, Name, Date, Text, Facebook_UID) VALUES (?, ?, ?, ?, ?, ?)',
                        (comment['ArticleId'], comment['Page'], comment['Name'], time.strftime('%Y-%m-%d %H:%M'),
                         comment['Text'], comment['UID']))

    def facebook_user(self, token):
        row = self.db.execute('SELECT Id AS id, Name AS name FROM Facebook_Users WHERE Token = ?', (token,)).fetchone()
        return dict(row) if row else None


class Handler(BaseHTTPRequestHandler):
    content = None

    def answer(self, body, kind='application/json', status=200):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = url.path.strip('/').split('/')
        content = self.content
        if url.path == '/Cars/GetDbFile.aspx':
            self.answer(content.update_file(int(query.get('Version') or 0)), 'application/octet-stream')
        elif url.path == '/Cars/GetComments.aspx':
            if 'Page' in query:
                self.answer(content.comments(query['id'], int(query['Page']), int(query.get('From', 1))))
            else:
                self.answer(content.comments(query['id']))
        elif url.path == '/Cars/About.html':
            self.answer(content.setting('About').encode(), 'text/html')
        elif url.path == '/me':
            user = content.facebook_user(query.get('access_token'))
            self.answer(user or {'error': 'unknown token'}, status=200 if user else 400)
        elif url.path.endswith('.jpg') and parts[0] in ('mobile', 'vi'):
            thumbnail = 'Thumbnails' in parts or parts[0] == 'vi'
            self.answer(png(parts[-1] if parts[0] == 'mobile' else parts[1], *((160, 120) if thumbnail else (320, 240))), 'image/png')
        elif len(parts) == 2 and parts[1] == 'picture':
            self.answer(png(parts[0], 50, 50), 'image/png')
        else:
            self.answer({'error': 'not found'}, status=404)

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        if self.path == '/Cars/ConnectV2.aspx':
            self.answer(self.content.connect(body['UserData']))
        elif self.path == '/Cars/AddCommentV2.aspx':
            self.content.add_comment(body)
            self.answer({'Result': 'OK'})
        else:
            self.answer({'error': 'not found'}, status=404)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8080)
    parser.add_argument('content', nargs='?', default=os.path.join(HERE, 'content.sql'))
    args = parser.parse_args()
    Handler.content = Content(args.content)
    server = HTTPServer(('127.0.0.1', args.port), Handler)
    print('listening on port', server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
